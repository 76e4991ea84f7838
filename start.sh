#!/bin/bash
# The start: builds, then runs the app on Robolectric against the backend stand-in; commands come on standard input.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B process-test-classes dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start.classpath </dev/null >&2
exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging.enabled=false \
  -cp "target/test-classes:target/classes:$(cat target/start.classpath)" pro.calratra.yijiake.start.Start

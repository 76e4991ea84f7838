// Build steps that Maven has no plugin for, run by the pom with the JDK alone (java build/BuildHelper.java ...):
//   prepare <basedir> <framework-res.apk>  rewrites the Kotlin Android Extensions plugin for the unshaded compiler,
//                                          unpacks the AARs (classes, res, assets) and runs Debian's aapt for R and the resource apk
//   copy <from> <to>                       copies a folder of classes into another
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class BuildHelper {
    /**
     * The prefixes are in the slash form of class-file names; the dotted form for service files
     * and string constants comes from replace('/', '.'). For example,
     * org/jetbrains/kotlin/com/intellij/openapi/X becomes com/intellij/openapi/X.
     */
    static final String SHADED = "org/jetbrains/kotlin/com/intellij/", PLAIN = "com/intellij/";

    public static void main(String[] args) throws Exception {
        // Any first argument other than "copy" runs prepare. Too few arguments end in
        // ArrayIndexOutOfBoundsException.
        if (args[0].equals("copy")) {
            copyTree(Paths.get(args[1]), Paths.get(args[2]));
        } else {
            prepare(Paths.get(args[1]), args[2]);
        }
    }

    /**
     * Project assets are copied after the AAR and 3dmap assets. Because every copy replaces
     * existing files, a project asset wins over a same-named one from a library.
     */
    static void prepare(Path base, String frameworkRes) throws Exception {
        Path target = base.resolve("target");
        Path tools = target.resolve("tools");
        Path plugin = tools.resolve("android-extensions.jar");
        try (Stream<Path> s = Files.list(tools)) {
            // If no jar in target/tools has this prefix, get() throws NoSuchElementException. If
            // several match, Files.list gives no order, so which one is taken is not fixed.
            Path published = s.filter(p -> p.getFileName().toString().startsWith("kotlin-android-extensions")).findFirst().get();
            // The rewrite runs only when android-extensions.jar is absent, so an existing one is
            // reused as it is.
            if (!Files.exists(plugin)) rewritePlugin(published, plugin);
        }
        Path assets = target.resolve("assets");
        Files.createDirectories(assets);
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        unpackAars(target.resolve("aars"), target.resolve("classes"), target.resolve("aar-res"), assets, resDirs, packages);
        // Test AARs pass null roots, so only their classes are unpacked, and resDirs and packages
        // gain nothing from them.
        unpackAars(target.resolve("test-aars"), target.resolve("test-classes"), null, null, resDirs, packages);
        try (Stream<Path> s = Files.list(tools)) {
            for (Path jar : s.filter(p -> p.getFileName().toString().startsWith("3dmap")).collect(Collectors.toList())) {
                // Only entries under assets/ are copied, with that prefix stripped.
                unzip(jar, assets, "assets/");
            }
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) copyTree(base.resolve("src/main/assets"), assets);

        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        // -m writes R.java into package folders under -J. --auto-add-overlay lets later -S folders
        // add resources the first one lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-J", r.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString(), "-A", assets.toString()));
        // aapt takes the first match from the left among -S folders. The app's own res therefore
        // wins over every AAR, and an earlier AAR in sorted name order wins over a later one.
        for (String res : resDirs) { cmd.add("-S"); cmd.add(res); }
        cmd.add("--extra-packages");
        // aapt writes an R class for each listed package as well as the manifest's.
        cmd.add(String.join(":", packages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO puts aapt's messages in the build log, and a nonzero exit stops the build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /**
     * Returns quietly when the folder is missing. AARs are handled in sorted file-name order, so a
     * class in a later AAR replaces a same-named one from an earlier AAR.
     */
    static void unpackAars(Path dir, Path classes, Path resRoot, Path assets, List<String> resDirs, List<String> packages) throws IOException {
        if (!Files.isDirectory(dir)) return;
        List<Path> aars;
        try (Stream<Path> s = Files.list(dir)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        Files.createDirectories(classes);
        for (Path aar : aars) {
            // The name without ".aar" names the AAR's own folder under resRoot, e.g. foo.aar
            // writes its res to aar-res/foo/res.
            String name = aar.getFileName().toString().replace(".aar", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzip(zip.getInputStream(e), classes, "");
                    } else if (resRoot != null && n.startsWith("res/") && !e.isDirectory() && !name.startsWith("androidx.core")) {
                        write(zip.getInputStream(e), resRoot.resolve(name).resolve(n));
                    } else if (assets != null && n.startsWith("assets/") && !e.isDirectory()) {
                        write(zip.getInputStream(e), assets.resolve(n.substring("assets/".length())));
                    }
                }
                // The folder is added as an -S folder only if some res file was written into it.
                if (resRoot != null && Files.isDirectory(resRoot.resolve(name).resolve("res"))) {
                    resDirs.add(resRoot.resolve(name).resolve("res").toString());
                }
                ZipEntry rTxt = zip.getEntry("R.txt");
                // A package is recorded only for AARs with a nonempty R.txt. The first package
                // attribute of the manifest is used, and duplicates are skipped.
                if (resRoot != null && rTxt != null && rTxt.getSize() != 0) {
                    String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                    if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
                }
            }
        }
    }

    static void unzip(Path jar, Path to, String prefix) throws IOException {
        try (InputStream in = Files.newInputStream(jar)) { unzip(in, to, prefix); }
    }

    /**
     * Skips directories, entries outside the prefix and all of META-INF/. With prefix ""
     * everything else is kept at its own path.
     */
    static void unzip(InputStream in, Path to, String prefix) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || !n.startsWith(prefix) || n.startsWith("META-INF/")) continue;
            // Reading zin stops at the end of the current entry, so the copy takes exactly this
            // entry.
            write(zin, to.resolve(n.substring(prefix.length())));
        }
    }

    static void write(InputStream in, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * The relative path goes through toString, so a file from/fonts/a.ttf lands at to/fonts/a.ttf.
     */
    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path dest = to.resolve(from.relativize(p).toString());
                Files.createDirectories(dest.getParent());
                Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // The published plugin refers to the shaded IntelliJ classes of the Gradle compiler; kotlin-maven-plugin runs the plain one.
    static void rewritePlugin(Path in, Path out) throws IOException {
        // Entries are written in input order under fresh ZipEntry objects, so the original times
        // and sizes are not carried over.
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                byte[] data = zin.readAllBytes();
                String name = e.getName();
                if (name.endsWith(".class")) {
                    data = rewriteClass(data);
                } else if (name.startsWith("META-INF/services/")) {
                    // Service files name implementations in dotted form. Their contents and their
                    // file name, which is the interface name, are both rewritten.
                    data = new String(data, StandardCharsets.UTF_8).replace(SHADED.replace('/', '.'), PLAIN.replace('/', '.'))
                            .getBytes(StandardCharsets.UTF_8);
                    name = name.replace(SHADED.replace('/', '.'), PLAIN.replace('/', '.'));
                }
                zout.putNextEntry(new ZipEntry(name));
                zout.write(data);
                zout.closeEntry();
            }
        }
    }

    /**
     * Walks the class file's constant pool and changes only its UTF-8 entries. Everything after
     * the pool refers to entries by index, not offset, so it can be copied unchanged.
     */
    static byte[] rewriteClass(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        // Magic number, then the minor and major versions.
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        // The count is one more than the number of slots. Slot 0 is unused, hence the loop from 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    String s = in.readUTF();
                    // readUTF and writeUTF use the class file's modified UTF-8 with a two-byte
                    // length, so the new length is written. Both the slash and dotted forms are
                    // replaced, covering descriptors such as
                    // Lorg/jetbrains/kotlin/com/intellij/...; as well as dotted names.
                    out.writeUTF(s.replace(SHADED, PLAIN).replace(SHADED.replace('/', '.'), PLAIN.replace('/', '.')));
                    break;
                // Class, String, MethodType, Module and Package entries hold one two-byte index.
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                // A MethodHandle holds a one-byte kind and a two-byte index.
                case 15:
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                // Long and Double take eight bytes and two slots, so the index skips one.
                case 5: case 6:
                    out.writeLong(in.readLong());
                    i++;
                    break;
                // The remaining tags (Integer, Float, the member references, NameAndType, Dynamic,
                // InvokeDynamic) are four bytes each.
                default:
                    out.writeInt(in.readInt());
            }
        }
        out.write(in.readAllBytes());
        return buf.toByteArray();
    }
}

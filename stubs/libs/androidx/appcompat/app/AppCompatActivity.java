// Stand-in for AndroidX's AppCompatActivity, which utilcode refers to: the support library's AppCompatActivity under the AndroidX name.
package androidx.appcompat.app;

public class AppCompatActivity extends android.support.v7.app.AppCompatActivity {
}

// Stand-in for androidx.appcompat's AppCompatActivity, which needs Android's Gradle build.
package androidx.appcompat.app;

public class AppCompatActivity extends android.app.Activity {}

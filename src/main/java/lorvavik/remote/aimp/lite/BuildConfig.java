package lorvavik.remote.aimp.lite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

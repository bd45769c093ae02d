package adlog.more.bmindlight;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

package tw.com.norriza.minivi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package tw.com.norriza.minivi;

/**
 * Permission names for the package, kept as string constants inside the nested permission class.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="tw.com.norriza.minivi.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE="com.talkingdata.push.permission.JPUSH_MESSAGE";
    }
}

package app.util.reflect;

/**
 * Maps {@link Variance} ordinals to the case numbers used by switch statements.
 */
public abstract class EnumSwitchMap {
    /**
     * Each entry holds the ordinal plus one, so 0 marks an ordinal with no case. Consumers treat
     * only the values 1 to 3 as cases.
     */
    public static final int[] $SwitchMap$reflection$Variance;

    static {
        int[] mapping = new int[kotlin.reflect.KVariance.values().length];
        try {
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$reflection$Variance = mapping;
    }
}

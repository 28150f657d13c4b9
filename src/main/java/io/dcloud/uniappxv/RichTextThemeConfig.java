/*
 * Field-less value type whose equals, hashCode and toString act as if followSystemTheme were false
 * and algorithmicDarkeningAllowed true, so all instances are equal and share one hash.
 */
package io.dcloud.uniappxv;

public final class RichTextThemeConfig {

    @Override 
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RichTextThemeConfig)) {
            return false;
        }
        return true;
    }

    @Override 
    public int hashCode() {
        int result = Boolean.hashCode(false);
        return (result * 31) + Boolean.hashCode(true);
    }

    @Override
    public String toString() {
        return "RichTextThemeConfig(followSystemTheme=false, algorithmicDarkeningAllowed=true)";
    }

}

package io.dcloud.uniappxv;

import java.util.ArrayList;

public final class TabBarData {
   public String name;
   public final ArrayList items = new ArrayList<>();
   public TabBarStyle style;
   public int index;
   public boolean enabled;

   public TabBarData() {
      this.style = new TabBarStyle("#7A7E83", "#3CC51F", "#FFFFFF", null, "no-repeat", "#000000", 50.0F, 10.0F, 24.0F, 3.0F, "#FF0000", null, null);
      // Starts at -1, outside any valid item position.
      this.index = -1;
      this.enabled = true;
   }

   // Copies every value set in the update onto the current style; negative sizes are ignored.
   public final void applyOverrides(TabBarStyleUpdate update) {
      String color = update.color;
      if (color != null) {
         this.style.color = color;
      }

      String selectedColor = update.selectedColor;
      if (selectedColor != null) {
         this.style.selectedColor = selectedColor;
      }

      String backgroundColor = update.backgroundColor;
      if (backgroundColor != null) {
         this.style.backgroundColor = backgroundColor;
      }

      String backgroundImage = update.backgroundImage;
      IconFont iconFont = null;
      MidButtonStyle midButtonStyle = null;
      if (backgroundImage != null) {
         // Null leaves the image unchanged, while an empty string clears it.
         this.style.backgroundImage = backgroundImage.length() == 0 ? null : backgroundImage;
      }

      String backgroundRepeat = update.backgroundRepeat;
      if (backgroundRepeat != null) {
         // An empty string resets the repeat to "no-repeat", the same as the default.
         this.style.backgroundRepeat = backgroundRepeat.length() == 0 ? "no-repeat" : backgroundRepeat;
      }

      String borderColor = update.borderColor;
      if (borderColor != null) {
         this.style.borderColor = borderColor;
      }

      Number heightDp = update.heightDp;
      if (heightDp != null) {
         // Written as a negated >= check, so NaN is rejected along with negative values.
         if (!(heightDp.floatValue() >= 0.0F)) {
            heightDp = null;
         }

         if (heightDp != null) {
            this.style.heightDp = heightDp.floatValue();
         }
      }

      Number fontSizeSp = update.fontSizeSp;
      if (fontSizeSp != null) {
         if (!(fontSizeSp.floatValue() >= 0.0F)) {
            fontSizeSp = null;
         }

         if (fontSizeSp != null) {
            this.style.fontSizeSp = fontSizeSp.floatValue();
         }
      }

      Number iconWidthDp = update.iconWidthDp;
      if (iconWidthDp != null) {
         if (!(iconWidthDp.floatValue() >= 0.0F)) {
            iconWidthDp = null;
         }

         if (iconWidthDp != null) {
            this.style.iconWidthDp = iconWidthDp.floatValue();
         }
      }

      Number spacingDp = update.spacingDp;
      if (spacingDp != null) {
         if (!(spacingDp.floatValue() >= 0.0F)) {
            spacingDp = null;
         }

         if (spacingDp != null) {
            this.style.spacingDp = spacingDp.floatValue();
         }
      }

      String redDotColor = update.redDotColor;
      if (redDotColor != null) {
         this.style.redDotColor = redDotColor;
      }

      // The flag separates "not given" from "given as null". When it is set, a null midButton
      // clears the current one.
      if (update.midButtonSpecified) {
         TabBarStyle style = this.style;
         MidButtonStyle midButton = update.midButton;
         if (midButton != null) {
            IconFont source = midButton.iconFont;
            if (source != null) {
               // The icon font is copied, so the style does not share the update's instance.
               iconFont = new IconFont(source.text, source.selectedText, source.fontSizeDp, source.color, source.selectedColor);
            }

            midButtonStyle = MidButtonStyle.withIconFont(midButton, iconFont);
         }

         style.midButton = midButtonStyle;
      }

   }
}

/*
 * Mutable tab bar model that holds a name, the item states, the current style, the selected index
 * and a visibility flag, plus an optional queued style update. applyStyle merges a partial
 * TabBarStyleUpdate into the style field. Null fields keep the current value, empty strings clear
 * or reset some values, and negative or NaN sizes are ignored.
 */
package io.dcloud.uniappxv;

import java.util.ArrayList;

public final class TabBarData {
   public String name;
   /**
    * The list is final, so it is changed in place and never replaced.
    */
   public final ArrayList<TabBarItemState> items = new ArrayList<>();
   /**
    * Replaced only by the constructor; applyStyle changes it through setters, so anything holding
    * this TabBarStyleState sees every update.
    */
   public TabBarStyleState style;
   public int index;
   public boolean enabled;
   // A style update queued while the tab bar view was not ready; init drops it.
   public TabBarStyleUpdate pendingStyle;

   // The selected item position (the same field as index).
   public int getSelectedIndex() { return index; }
   public void setSelectedIndex(int value) { index = value; }

   // Whether the tab bar is shown (the same field as enabled).
   public boolean getVisible() { return enabled; }
   public void setVisible(boolean value) { enabled = value; }

   public TabBarData() {
      // Default style, used until applyStyle overrides single values.
      this.style = new TabBarStyleState("#7A7E83", "#3CC51F", "#FFFFFF", null, "no-repeat", "#000000", 50.0F, 10.0F, 24.0F, 3.0F, "#FF0000", null, null);
      // Starts at -1, before any item index is set; enabled starts true, so the bar begins
      // visible.
      this.index = -1;
      this.enabled = true;
   }

   // Copies every value set in the update onto the current style; negative sizes are ignored.
   public final void applyStyle(TabBarStyleUpdate update) {
      String color = update.getColor();
      if (color != null) {
         this.style.setColor(color);
      }

      String selectedColor = update.getSelectedColor();
      if (selectedColor != null) {
         this.style.setSelectedColor(selectedColor);
      }

      String backgroundColor = update.getBackgroundColor();
      if (backgroundColor != null) {
         this.style.setBackgroundColor(backgroundColor);
      }

      String backgroundImage = update.getBackgroundImage();
      TabBarIconFontState iconFont = null;
      TabBarMidButtonState midButtonStyle = null;
      if (backgroundImage != null) {
         // An empty image string clears the background image to null, while a null string leaves
         // it unchanged.
         this.style.setBackgroundImage(backgroundImage.length() == 0 ? null : backgroundImage);
      }

      String backgroundRepeat = update.getBackgroundRepeat();
      if (backgroundRepeat != null) {
         // An empty repeat string resets the value to "no-repeat" instead of storing the empty
         // string.
         this.style.setBackgroundRepeat(backgroundRepeat.length() == 0 ? "no-repeat" : backgroundRepeat);
      }

      String borderColor = update.getBorderColor();
      if (borderColor != null) {
         this.style.setBorderColor(borderColor);
      }

      Number heightDp = update.getHeightDp();
      if (heightDp != null) {
         // The test !(x >= 0) also rejects NaN: -5 and NaN are skipped while 0 is applied. The
         // same test guards the three sizes below.
         if (!(heightDp.floatValue() >= 0.0F)) {
            heightDp = null;
         }

         if (heightDp != null) {
            this.style.setHeightDp(heightDp.floatValue());
         }
      }

      Number fontSizeSp = update.getFontSizeSp();
      if (fontSizeSp != null) {
         if (!(fontSizeSp.floatValue() >= 0.0F)) {
            fontSizeSp = null;
         }

         if (fontSizeSp != null) {
            this.style.setFontSizeSp(fontSizeSp.floatValue());
         }
      }

      Number iconWidthDp = update.getIconWidthDp();
      if (iconWidthDp != null) {
         if (!(iconWidthDp.floatValue() >= 0.0F)) {
            iconWidthDp = null;
         }

         if (iconWidthDp != null) {
            this.style.setIconWidthDp(iconWidthDp.floatValue());
         }
      }

      Number spacingDp = update.getSpacingDp();
      if (spacingDp != null) {
         if (!(spacingDp.floatValue() >= 0.0F)) {
            spacingDp = null;
         }

         if (spacingDp != null) {
            this.style.setSpacingDp(spacingDp.floatValue());
         }
      }

      String redDotColor = update.getRedDotColor();
      if (redDotColor != null) {
         this.style.setRedDotColor(redDotColor);
      }

      // The mid button changes only when the update marks it as specified; a specified but null
      // mid button clears it.
      if (update.getMidButtonSpecified()) {
         TabBarStyleState style = this.style;
         TabBarMidButtonState midButton = update.getMidButton();
         if (midButton != null) {
            TabBarIconFontState source = midButton.getIconFont();
            if (source != null) {
               // The icon font is copied into a new TabBarIconFontState before withIconFont, so
               // the stored mid button does not hold the update's icon font object. A null icon
               // font is passed on as null.
               iconFont = new TabBarIconFontState(source.getText(), source.getSelectedText(), source.getFontSizeDp(), source.getColor(), source.getSelectedColor());
            }

            midButtonStyle = midButton.withIconFont(iconFont);
         }

         style.setMidButton(midButtonStyle);
      }

   }
}

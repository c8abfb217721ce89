package tech.seltabex.nbcommon.model.widget;

/**
 * Element data that provides a text overlay on top of an image.
 * All string parameters should be in the CSS string format.
 */
public class NbTextOverlayData {
    /**
     * Name of the string to be put on the overlay.
     */
    public String name;
    /**
     * The CSS "font-family" property to be associated with the overlay text.
     */
    public String font_family;
    /**
     * Each of these is a CSS value string, such as "14px" for font_size or "bold" for font_weight.
     */
    public String font_size;
    public String font_weight;
    /**
     * Positions are strings too, not numbers, so units travel with the value.
     */
    public String pos_x;
    public String pos_y;
    public String color;

    /**
     * Arguments are stored as given, with no parsing or null checks.
     */
    public NbTextOverlayData(String name, String font_family, String font_size, String font_weight, String pos_x, String pos_y, String color) {
        this.name = name;
        this.font_family = font_family;
        this.font_size = font_size;
        this.font_weight = font_weight;
        this.pos_x = pos_x;
        this.pos_y = pos_y;
        this.color = color;
    }

    /**
     * The fields are public as well, so writes can bypass these setters.
     */
    public String getColor() {
        return color;
    }

    public String getFont_family() {
        return font_family;
    }

    public String getFont_size() {
        return font_size;
    }

    public String getFont_weight() {
        return font_weight;
    }

    public String getName() {
        return name;
    }

    public String getPos_x() {
        return pos_x;
    }

    public String getPos_y() {
        return pos_y;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFont_family(String font_family) {
        this.font_family = font_family;
    }

    public void setFont_size(String font_size) {
        this.font_size = font_size;
    }

    public void setFont_weight(String font_weight) {
        this.font_weight = font_weight;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPos_x(String pos_x) {
        this.pos_x = pos_x;
    }

    public void setPos_y(String pos_y) {
        this.pos_y = pos_y;
    }
}

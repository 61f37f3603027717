// Stand-in for the lucky-wheel library's LuckyItem (not served here): one slice of the wheel.
package rubikstudio.library.model;

public class LuckyItem {
    public String topText;
    public int color;
}

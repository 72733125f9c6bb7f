/**
 * A falling star, spawned by SantaCanvas when an item is collected. SantaCanvas moves it through x
 * and y, in the level's world coordinates.
 */
public final class FallingItem {

    int x;
    int y;

    public FallingItem(SantaCanvas canvas, int x, int y) {
        this.x = x;
        this.y = y;
    }
}

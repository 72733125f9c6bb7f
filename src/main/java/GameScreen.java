import javax.microedition.lcdui.Graphics;

/**
 * A screen that Game's canvas paints and hands the keys to: GameCanvas for the menus, SantaCanvas
 * for play.
 */
public interface GameScreen {

	/**
	 * The text resource of each level, indexed by level - 1.
	 */
	String[] levelResources =
	{
		"/level1.txt", "/level2.txt", "/level3.txt", "/level4.txt", "/level5.txt", "/level6.txt",
			"/level7.txt", "/level8.txt"
	};

	/**
	 * The multi-tap letters of keys 0 to 9 in name entry, only characters that the game's font
	 * holds.
	 */
	char[] key0Chars = { '_', '0' };
	char[] key1Chars = { '.', ',', '?', '!', '1' };
	char[] key2Chars = { 'A', 'B', 'C', '2' };
	char[] key3Chars = { 'D', 'E', 'F', '3' };
	char[] key4Chars = { 'G', 'H', 'I', '4' };
	char[] key5Chars = { 'J', 'K', 'L', '5' };
	char[] key6Chars = { 'M', 'N', 'O', '6' };
	char[] key7Chars = { 'P', 'Q', 'R', 'S', '7' };
	char[] key8Chars = { 'T', 'U', 'V', '8' };
	char[] key9Chars = { 'W', 'X', 'Y', 'Z', '9' };

	void paint(Graphics g);

	void keyPressed(int keyCode);

	void keyReleased(int keyCode);
}

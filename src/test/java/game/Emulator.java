package game;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import org.junit.Assert;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/** Runs the MIDlet headless in MicroEmulator, in this JVM, and looks at what it shows. */
final class Emulator
{
	/** Starts the MIDlet anew, with an empty record store, as the device does. */
	static void start() throws Exception
	{
		// MainCanvas.touched is static, so it outlives a restart in this JVM and must be reset
		// here.
		MainCanvas.touched = false;
		String jad = new File(Emulator.class.getResource("/RunOnLine.jad").toURI()).getPath();
		// The system class loader makes the MIDlet's classes the same ones the tests read, such as
		// RunOnLineMidlet.display. The 240x320 screen matches the images in seen and pixel.
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", jad, "--resizableDevice", "240", "320", "game.RunOnLineMidlet" });
	}

	static Displayable current()
	{
		return RunOnLineMidlet.display.getCurrent();
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 50 ms and fails with the description after 15 seconds.
		for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(50))
		{
			Assert.assertTrue("waited for " + what, System.currentTimeMillis() < end);
		}
	}

	/** Starts the MIDlet and presses a key on the splash until the menu opens. */
	static MainCanvas openMenu() throws Exception
	{
		start();
		MainCanvas menu = RunOnLineMidlet.midlet.menucanvas;
		// The splash ignores keys until its hint shows, so the key is sent again every 250 ms. Any
		// screen but the menu is taken to be the splash.
		for (long end = System.currentTimeMillis() + 15000; current() != menu; Thread.sleep(250))
		{
			Assert.assertTrue("the splash took no key", System.currentTimeMillis() < end);
			((SplashCanvas) current()).keyPressed(-5);
		}
		return menu;
	}

	/** Opens the menu item at the index with Down and select. */
	static MainCanvas open(int item) throws Exception
	{
		MainCanvas menu = openMenu();
		for (int i = 0; i < item; i++)
		{
			menu.keyPressed(-2);
		}
		menu.keyPressed(-5);
		return menu;
	}

	/** @return what a paint shows: the lines of text drawn inside the clip */
	static String seen(Consumer<Graphics> paint)
	{
		Screen screen = new Screen(new J2SEMutableImage(240, 320));
		paint.accept(screen);
		return screen.text.toString();
	}

	/** @return the colour that a paint leaves at the point */
	static int pixel(Consumer<Graphics> paint, int x, int y)
	{
		J2SEMutableImage image = new J2SEMutableImage(240, 320);
		paint.accept(image.getGraphics());
		// Dropping alpha lets callers compare against plain 0xRRGGBB values.
		return ((BufferedImage) image.getImage()).getRGB(x, y) & 0xFFFFFF;
	}

	/** @return the value of a field, as a look at the screen would show it */
	static Object get(Object owner, String name)
	{
		try
		{
			// Checked exceptions become AssertionError, so the lambdas given to waitFor can call
			// this.
			return field(owner, name).get(owner);
		}
		catch (IllegalAccessException e)
		{
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value) throws Exception
	{
		field(owner, name).set(owner, value);
	}

	private static Field field(Object owner, String name)
	{
		try
		{
			// Only finds fields declared by the owner's own class, not inherited ones.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field;
		}
		catch (NoSuchFieldException e)
		{
			throw new AssertionError(e);
		}
	}

	private static final class Screen extends J2SEDisplayGraphics
	{
		final StringBuffer text = new StringBuffer();

		Screen(J2SEMutableImage image)
		{
			super(clipped(image), image);
		}

		private static Graphics2D clipped(J2SEMutableImage image)
		{
			// Sets the clip that drawString checks to the whole 240x320 image.
			Graphics2D g = (Graphics2D) image.getImage().getGraphics();
			g.setClip(0, 0, 240, 320);
			return g;
		}

		public void drawString(String str, int x, int y, int anchor)
		{
			// Records a string only if its y lies inside the clip, one per line. The string is
			// still drawn either way.
			if (y >= getClipY() && y < getClipY() + getClipHeight())
			{
				text.append(str).append('\n');
			}
			super.drawString(str, x, y, anchor);
		}
	}
}

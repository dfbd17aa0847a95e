package com.talredex.Straxis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.talredex.Straxis.Config.Model.Module;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The README's start: the launcher on the campus server stand-in's sample feeds, then the main screen it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		CampusStandIn.start("stubs/feeds");
		Robolectric.buildActivity(Straxis.class).setup();
		// followNext builds the activity the launcher started. It returns null when none was
		// started.
		Activity main = App.followNext();
		if (main == null)
			throw new IllegalStateException("the launcher opened no main screen (see the log for a dialog)");
		System.out.println("Main screen: " + main.getClass().getSimpleName() + " - " + main.getString(R.string.app_name));
		GridView tiles = (GridView) main.findViewById(R.id.grid_ui_gridview);
		// Tiles are Module objects, and this loop only prints them without asserting anything.
		for (int i = 0; i < tiles.getAdapter().getCount(); i++)
			System.out.println("  module " + ((Module) tiles.getAdapter().getItem(i)).getId() + ": "
					+ ((Module) tiles.getAdapter().getItem(i)).getDisplayName());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the tiles' drop-in animation
		View screen = main.getWindow().getDecorView();
		// The decor view is measured and laid out by hand at exactly 480 by 800, so it has a size
		// before it is drawn into a bitmap of the same size.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, so the target folder must already exist.
		// try-with-resources closes the stream even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/main-screen.png");
	}
}

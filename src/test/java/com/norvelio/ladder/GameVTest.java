/*
 * Runs the game view inside a launched MainActivity and checks it through pixels of the frames its
 * render thread posts to the shadowed surface, and through the media players the shadow records.
 * Setup registers the sound and a player listener before the activity starts, and teardown
 * destroys the activity so the render loop stops. Touches go straight to the view, and every check
 * waits for a fresh frame from nextFrame, because drawing happens on another thread after the
 * touch returns.
 */
package com.norvelio.ladder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The game as launched, on Robolectric's default 320x470 display: the rails stand at x 60 and 250
 * from y 70 to 250, the circles at y 40 and 280, and the button box spans 121-198 by 305-376.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameVTest {
    /**
     * Exact ARGB values compared with sampled pixels; both images are read at (125, 310), just
     * inside the box's top-left corner (121, 305).
     */
    private static final int BACKGROUND = Color.parseColor("#FFF7F3");
    private static final int START_IMAGE = Color.parseColor("#2E7D32");
    private static final int END_IMAGE = Color.parseColor("#6A1B9A");

    /**
     * Filled by the create listener in creation order, so index 0 is the first player the game
     * made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private GameV game;

    @Before
    public void launch() {
        // The media info must match the URI built from R.raw.ladder, or the shadow player cannot
        // prepare it. Its 400 ms length lets a 500 ms idle play the sound to its end. The listener
        // is set before setup so that any player created during launch is caught too.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.norvelio.ladder/" + R.raw.ladder),
                new ShadowMediaPlayer.MediaInfo(400, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The game view is the first child of the banner's parent, the same layout that
        // MainActivityTest checks.
        game = (GameV) ((ViewGroup) controller.get().findViewById(R.id.adView).getParent()).getChildAt(0);
    }

    @After
    public void close() {
        // Detached, the surface gives no canvas, and the render loop ends.
        controller.destroy();
    }

    @Test
    public void drawsTheLadderAndTheStartButton() {
        Bitmap frame = nextFrame();
        assertEquals(BACKGROUND, frame.getPixel(5, 5));
        // Both rails are sampled at y 100, inside their 70-250 span.
        assertEquals(Color.GRAY, frame.getPixel(60, 100));
        assertEquals(Color.GRAY, frame.getPixel(250, 100));
        for (int y : new int[] {40, 280}) {
            assertEquals(Color.GRAY, frame.getPixel(40, y));
            assertEquals(Color.GRAY, frame.getPixel(230, y));
        }
        // The marks: × in black on the top circles, 홀 and 짝 in white on the bottom ones.
        assertTrue(shows(frame, Color.BLACK, 40, 20) && shows(frame, Color.BLACK, 230, 20));
        assertTrue(shows(frame, Color.WHITE, 40, 260) && shows(frame, Color.WHITE, 230, 260));
        assertEquals(START_IMAGE, frame.getPixel(125, 310));
    }

    @Test
    public void pressInTheBoxShowsTheEndImageAndPlaysTheSound() {
        // x 100 lies left of the box (121-198), so this press must change nothing and create no
        // player.
        touch(MotionEvent.ACTION_DOWN, 100, 340);
        assertEquals(START_IMAGE, nextFrame().getPixel(125, 310));
        assertTrue(players.isEmpty());

        touch(MotionEvent.ACTION_DOWN, 160, 340);
        assertEquals(END_IMAGE, nextFrame().getPixel(125, 310));
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());

        // Releasing inside the box brings back the start image.
        touch(MotionEvent.ACTION_UP, 160, 340);
        assertEquals(START_IMAGE, nextFrame().getPixel(125, 310));
    }

    @Test
    public void everyPressPlaysTheSoundFromItsStart() {
        press();
        // After 500 ms the 400 ms sound has finished, so the first player has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(players.get(0).isPlaying());
        // A press after the sound ends reuses the same player and starts it again.
        press();
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());

        // A press while it still plays ends the first player and starts a second one from position
        // 0.
        press();
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
        assertEquals(0, players.get(1).getCurrentPosition());
    }

    @Test
    public void eachLadderLeadsItsPathToItsCircle() {
        // Path colours are read from the app's resources, so the test follows whatever values they
        // hold.
        int accent = game.getContext().getColor(R.color.colorAccent);
        int primary = game.getContext().getColor(R.color.colorPrimary);
        Set<Integer> seen = new HashSet<>();
        // Each press draws a random layout; the loop stops once all four have appeared.
        for (int tries = 0; tries < 100 && seen.size() < 4; tries++) {
            press();
            Bitmap frame = nextFrame();
            // Polls fresh frames until the walk lights a bottom circle, failing after 10 s.
            for (long end = System.currentTimeMillis() + 10_000; !lit(frame); frame = nextFrame()) {
                assertTrue("the walk ends in time", System.currentTimeMillis() < end);
            }
            // A rung at y 160 means three rungs; otherwise one must be at y 150, and exactly one
            // of the two may be drawn. Layout example: three rungs with the primary path gives 1 +
            // 1 = 2; a rung at 150 with the accent path gives 3.
            boolean threeRungs = frame.getPixel(155, 160) != BACKGROUND;
            assertTrue(threeRungs != (frame.getPixel(155, 150) != BACKGROUND));
            int path = frame.getPixel(155, 130);
            int layout = (threeRungs ? 1 : 3) + (path == primary ? 1 : 0);
            assertTrue(path == accent || path == primary);
            // Odd layouts start on the left rail (x 60), even ones on the right (x 250), and that
            // rail carries the path colour.
            assertEquals(path, frame.getPixel(layout % 2 == 1 ? 60 : 250, 100));
            // Layouts 1 and 4 end at the right circle, lit red; 2 and 3 end at the left one, lit
            // blue; the other circle stays gray.
            boolean right = layout == 1 || layout == 4;
            assertEquals(right ? Color.GRAY : Color.BLUE, frame.getPixel(40, 280));
            assertEquals(right ? Color.RED : Color.GRAY, frame.getPixel(230, 280));
            seen.add(layout);
        }
        assertEquals(4, seen.size());
    }

    /** Whether the 40x40 square from (x, y) holds that colour. */
    private static boolean shows(Bitmap frame, int color, int x, int y) {
        // Reads the square row by row with a stride of 40.
        int[] pixels = new int[40 * 40];
        frame.getPixels(pixels, 0, 40, x, y, 40, 40);
        return Arrays.stream(pixels).anyMatch(pixel -> pixel == color);
    }

    /**
     * The walk counts as over once either bottom circle is no longer gray.
     */
    private static boolean lit(Bitmap frame) {
        return frame.getPixel(40, 280) != Color.GRAY || frame.getPixel(230, 280) != Color.GRAY;
    }

    private void press() {
        touch(MotionEvent.ACTION_DOWN, 160, 340);
        touch(MotionEvent.ACTION_UP, 160, 340);
    }

    private void touch(int action, float x, float y) {
        // A single-pointer event with zero times and meta state, sent to the view itself.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A frame that the render thread began after this call. */
    private Bitmap nextFrame() {
        ShadowSurface surface = Shadow.extract(game);
        Bitmap old = surface.getFrame();
        long end = System.currentTimeMillis() + 5_000;
        // Two new frames are needed: the first may have begun before this call, so only the second
        // surely began after it. On timeout the loop exits and the assertion below fails.
        for (int posted = 0; posted < 2 && System.currentTimeMillis() < end; ) {
            Bitmap frame = surface.getFrame();
            if (frame != null && frame != old) {
                old = frame;
                posted++;
            }
            // Yields so the render thread can run while this thread polls.
            Thread.yield();
        }
        assertTrue("frames are posted", System.currentTimeMillis() < end);
        return old;
    }
}

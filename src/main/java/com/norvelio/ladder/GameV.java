/*
 * Runs a two-rail ladder game on a SurfaceView: a press on the start button picks one of four
 * layouts at random, plays a sound and tells a background thread to restart the path. LadderThread
 * then loops without pause, drawing rails, rungs, end circles, labels and buttons each frame, and
 * after posting each frame it moves the tip (x, y) one step along the chosen layout, so the path
 * grows. The touch handler on the UI thread and the render thread share ladder, restartPath, x, y,
 * path and the two button drawables. The surface callbacks start the thread when the surface is
 * created and end the process when it is destroyed.
 */
package com.norvelio.ladder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

public class GameV extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * A press sets endBtn and clears startBtn, and a release does the reverse; the render thread
     * draws whichever of the two is set, over the same box.
     */
    Drawable endBtn;
    Drawable startBtn;
    /**
     * Sizes come from the full display metrics, not from the view's own size, and every coordinate
     * below is a fraction of them.
     */
    int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
    /**
     * Doubles as the loop's run flag: LadderThread keeps drawing while this field is non-null.
     */
    private LadderThread thread;
    private MediaPlayer mediaPlayer;
    // ladder variant 1-4 (1, 3 start on the left, 2, 4 on the right); -1 until the first start
    private int ladder = -1;
    /**
     * Line drawn behind the moving tip; a fresh one is made on each restart, and every frame
     * appends the current (x, y).
     */
    private Path path;
    /**
     * Current tip position in pixels, moved by speed after each posted frame.
     */
    private float x;
    private float y;
    /**
     * Set by a press on the UI thread and cleared by the render thread once it has reset path, x
     * and y.
     */
    private boolean restartPath = false;
    /**
     * Pixels the tip moves per frame; the loop has no sleep, so this is per frame, not per second.
     * Each stop coordinate is a truncated int times 10, so any speed that divides 10 lands on each
     * stop exactly, which the equality tests in the movement code need.
     */
    int speed = 5;

    public GameV(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setFixedSize(getWidth(), getHeight());
        // Created once here and started in surfaceCreated.
        thread = new LadderThread();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only presses inside the start button's box count: 38-62% of the width and 65-80% of the
        // height. That is the same box used in the setBounds calls below. A release counts anywhere,
        // so the start image comes back even when the finger slides off the button.
        if (event.getAction() == MotionEvent.ACTION_UP || (int) (screenWidth * 0.38) < event.getX() && event.getX() < (int) (screenWidth * 0.62) && (int) (screenHeight * 0.65) < event.getY() && event.getY() < (int) (screenHeight * 0.8)) {
            // A press picks a new layout and sets restartPath, so the render loop restarts the path once.
            // It also swaps the start image for the end image while the finger is down.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Starts the sound, or restarts it from the beginning if it is still playing.
                musicPlay();
                startBtn = null;
                // nextInt(4) + 1 gives 1 to 4; a press during a run restarts it with a newly
                // picked layout.
                ladder = new Random().nextInt(4) + 1;
                restartPath = true;
                endBtn = getResources().getDrawable(R.drawable.endbtn);
                endBtn.setBounds((int) (screenWidth * 0.38), (int) (screenHeight * 0.65), (int) (screenWidth * 0.62), (int) (screenHeight * 0.8));

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                endBtn = null;
                startBtn = getResources().getDrawable(R.drawable.startbtn);
                startBtn.setBounds((int) (screenWidth * 0.38), (int) (screenHeight * 0.65), (int) (screenWidth * 0.62), (int) (screenHeight * 0.8));
            }
        }
        // Returning true consumes the event, so the release that follows a press is still
        // delivered to this view.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Render loop: each pass draws one frame from the shared state, posts it, then advances the
     * tip one step.
     */
    class LadderThread extends Thread {
        private SurfaceHolder holder;
        private Canvas canvas;
        private Paint pathPaint;
        private Paint ladderPaint;
        private Paint circlePaint;
        private Paint markPaint;
        private Paint resultPaint;
        private Paint bluePaint;
        private Paint redPaint;
        private Bitmap bitmap;
        private Rect src;
        private Rect dest;


        /**
         * Stroke widths and text sizes scale with screen width; path is created here so the loop
         * can append to it before the first press.
         */
        public LadderThread() {
            holder = getHolder();
            ladderPaint = new Paint();
            ladderPaint.setAntiAlias(true);
            ladderPaint.setStrokeWidth((float) (screenWidth * 0.05));
            ladderPaint.setStyle(Paint.Style.STROKE);
            ladderPaint.setColor(Color.GRAY);

            pathPaint = new Paint();
            pathPaint.setAntiAlias(true);
            pathPaint.setStrokeWidth((float) (screenWidth * 0.05));
            // No color is set here; it is set per layout after each posted frame, so a new
            // layout's color shows from its second frame.
            pathPaint.setStyle(Paint.Style.STROKE);

            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(Color.GRAY);

            markPaint = new Paint();
            markPaint.setAntiAlias(true);
            markPaint.setTextSize((float) (screenWidth * 0.1));
            markPaint.setColor(Color.BLACK);
            markPaint.setFakeBoldText(true);

            resultPaint = new Paint();
            resultPaint.setAntiAlias(true);
            resultPaint.setTextSize((float) (screenWidth * 0.06));
            resultPaint.setColor(Color.WHITE);
            resultPaint.setFakeBoldText(true);

            bluePaint = new Paint();
            bluePaint.setAntiAlias(true);
            bluePaint.setStyle(Paint.Style.FILL);
            bluePaint.setColor(Color.BLUE);

            redPaint = new Paint();
            redPaint.setAntiAlias(true);
            redPaint.setStyle(Paint.Style.FILL);
            redPaint.setColor(Color.RED);

            path = new Path();
        }

        @Override
        public void run() {
            // Shows the start button on the first frame unless a press has already replaced it
            // with the end button. It is set up before it is shared, as a press may clear the field.
            if (endBtn == null) {
                Drawable startBtn = getResources().getDrawable(R.drawable.startbtn);
                startBtn.setBounds((int) (screenWidth * 0.38), (int) (screenHeight * 0.65), (int) (screenWidth * 0.62), (int) (screenHeight * 0.8));
                GameV.this.startBtn = startBtn;
            }

            try {
                while (thread != null) {
                    // A null canvas or any failure in the drawing calls throws out of the loop
                    // into the catch, which ends the thread.
                    canvas = holder.lockCanvas();
                    canvas.drawColor(Color.parseColor("#FFF7F3"));

                    // restartPath is consumed once per press, so the path is rebuilt only at the start of
                    // a run and otherwise keeps growing frame by frame.
                    if (ladder != -1 && restartPath) {
                        // Layouts 1 and 3 start at the top of the left rail, 2 and 4 at the top of
                        // the right rail. On a 1080x1920 screen the left rail is at x =
                        // (int)21.6*10 = 210, the right at x = (int)86.4*10 = 860, and the top at
                        // y = (int)28.8*10 = 280.
                        if (ladder == 1 || ladder == 3) {
                            path = new Path();
                            path.moveTo((int) (screenWidth * 0.02) * 10, (int) (screenHeight * 0.015) * 10);
                            x = (int) (screenWidth * 0.02) * 10;
                            y = (int) (screenHeight * 0.015) * 10;
                            restartPath = false;

                        } else if (ladder == 2 || ladder == 4) {
                            path = new Path();
                            path.moveTo((int) (screenWidth * 0.08) * 10, (int) (screenHeight * 0.015) * 10);
                            x = (int) (screenWidth * 0.08) * 10;
                            y = (int) (screenHeight * 0.015) * 10;
                            restartPath = false;
                        }
                    }

                    // Appends the tip as it stood before this frame's step; once the tip stops at
                    // the bottom, the same point keeps being added.
                    path.lineTo(x, y);

                    //세로선
                    canvas.drawLine((int) (screenWidth * 0.02) * 10, (int) (screenHeight * 0.015) * 10, (int) (screenWidth * 0.02) * 10, (int) (screenHeight * 0.055) * 10, ladderPaint);
                    // Both rails run from the top y to the bottom y, (int)105.6*10 = 1050 on a
                    // 1920-high screen.
                    canvas.drawLine((int) (screenWidth * 0.08) * 10, (int) (screenHeight * 0.015) * 10, (int) (screenWidth * 0.08) * 10, (int) (screenHeight * 0.055) * 10, ladderPaint);

                    // Layouts 1 and 2 have three rungs, at y 550, 670 and 780 on a 1920-high
                    // screen; layouts 3 and 4 have four, at 530, 630, 720 and 820.
                    if (ladder == 1 || ladder == 2) {
                        //사다리 가로줄 3개
                        canvas.drawLine((int) (screenWidth * 0.02) * 10, (int) (screenHeight * 0.029) * 10, (int) (screenWidth * 0.08) * 10, (int) (screenHeight * 0.029) * 10, ladderPaint);
                        canvas.drawLine((int) (screenWidth * 0.02) * 10, (int) (screenHeight * 0.035) * 10, (int) (screenWidth * 0.08) * 10, (int) (screenHeight * 0.035) * 10, ladderPaint);
                        canvas.drawLine((int) (screenWidth * 0.02) * 10, (int) (screenHeight * 0.041) * 10, (int) (screenWidth * 0.08) * 10, (int) (screenHeight * 0.041) * 10, ladderPaint);

                    } else if (ladder == 3 || ladder == 4) {
                        //사다리 가로줄 4개
                        canvas.drawLine((int) (screenWidth * 0.02) * 10, (int) (screenHeight * 0.028) * 10, (int) (screenWidth * 0.08) * 10, (int) (screenHeight * 0.028) * 10, ladderPaint);
                        canvas.drawLine((int) (screenWidth * 0.02) * 10, (int) (screenHeight * 0.033) * 10, (int) (screenWidth * 0.08) * 10, (int) (screenHeight * 0.033) * 10, ladderPaint);
                        canvas.drawLine((int) (screenWidth * 0.02) * 10, (int) (screenHeight * 0.038) * 10, (int) (screenWidth * 0.08) * 10, (int) (screenHeight * 0.038) * 10, ladderPaint);
                        canvas.drawLine((int) (screenWidth * 0.02) * 10, (int) (screenHeight * 0.043) * 10, (int) (screenWidth * 0.08) * 10, (int) (screenHeight * 0.043) * 10, ladderPaint);

                    }
                    // Gray circles sit above the top and below the bottom of each rail; the radius
                    // (int)(width*0.09) is not on the times-10 grid, e.g. 97 px at width 1080,
                    // while the bottom centres are at y = 1160 on a 1920-high screen.
                    canvas.drawCircle((int) (screenWidth * 0.02) * 10, (int) (screenHeight * 0.01) * 10, (int) (screenWidth * 0.09), circlePaint);
                    canvas.drawCircle((int) (screenWidth * 0.08) * 10, (int) (screenHeight * 0.01) * 10, (int) (screenWidth * 0.09), circlePaint);
                    canvas.drawCircle((int) (screenWidth * 0.02) * 10, (int) (screenHeight * 0.0605) * 10, (int) (screenWidth * 0.09), circlePaint);
                    canvas.drawCircle((int) (screenWidth * 0.08) * 10, (int) (screenHeight * 0.0605) * 10, (int) (screenWidth * 0.09), circlePaint);

                    // The left bottom circle turns blue and the right one red only when the tip
                    // stands exactly at that rail's bottom end. Layouts 1 and 4 end on the right,
                    // 2 and 3 on the left.
                    if (x == (int) (screenWidth * 0.02) * 10 && y == (int) (screenHeight * 0.055) * 10) {
                        canvas.drawCircle((int) (screenWidth * 0.02) * 10, (int) (screenHeight * 0.0605) * 10, (int) (screenWidth * 0.09), bluePaint);
                    } else if (x == (int) (screenWidth * 0.08) * 10 && y == (int) (screenHeight * 0.055) * 10) {
                        canvas.drawCircle((int) (screenWidth * 0.08) * 10, (int) (screenHeight * 0.0605) * 10, (int) (screenWidth * 0.09), redPaint);

                    }
                    // Drawn after the circles, so the path shows on top of them.
                    canvas.drawPath(path, pathPaint);

                    //상단 왼쪽 ×
                    canvas.drawText("×", (float) (screenWidth * 0.1625), (float) (screenHeight * 0.115), markPaint);

                    //상단 오른쪽 ×
                    canvas.drawText("×", (float) (screenWidth * 0.763), (float) (screenHeight * 0.115), markPaint);

                    //하단 왼쪽 결과
                    canvas.drawText("홀", (float) (screenWidth * 0.1625), (float) (screenHeight * 0.615), resultPaint);

                    //하단 오른쪽 결과
                    canvas.drawText("짝", (float) (screenWidth * 0.7625), (float) (screenHeight * 0.615), resultPaint);

                    // Each button is read once, as the UI thread may clear it between the check
                    // and the draw.
                    Drawable endBtn = GameV.this.endBtn;
                    Drawable startBtn = GameV.this.startBtn;
                    if (endBtn != null) {
                        endBtn.draw(canvas);
                    }
                    if (startBtn != null) {
                        startBtn.draw(canvas);
                    }

                    // The frame is posted before the step below, so each frame shows the tip where
                    // it was before it moved.
                    holder.unlockCanvasAndPost(canvas);

                    // On a rung row the tip runs sideways until it reaches the far rail; otherwise
                    // it steps down until the bottom. A row is recognised only when y equals it
                    // exactly. Trace for layout 1 at 1080x1920: down from y 280 to 550, right from
                    // x 210 to 860, down to 670, left to 210, down to 780, right to 860, then down
                    // to 1050, where every test fails and the tip stops.
                    if (ladder == 1) {
                        pathPaint.setColor(getResources().getColor(R.color.colorAccent));
                        if (((int) (screenWidth * 0.08) * 10) > x && y == (int) (screenHeight * 0.029) * 10 || ((int) (screenWidth * 0.08) * 10) > x && y == (int) (screenHeight * 0.041) * 10) {
                            x += speed;
                        } else if (((int) (screenWidth * 0.02) * 10) < x && y == (int) (screenHeight * 0.035) * 10) {
                            x -= speed;
                        } else if (y < (int) (screenHeight * 0.055) * 10) {
                            y += speed;
                        }
                    } else if (ladder == 2) {
                        // Mirrors layout 1 from the right rail: left on the first and third rungs,
                        // right on the second, ending at the bottom of the left rail.
                        pathPaint.setColor(getResources().getColor(R.color.colorPrimary));
                        if (((int) (screenWidth * 0.02) * 10) < x && y == (int) (screenHeight * 0.029) * 10 || ((int) (screenWidth * 0.02) * 10) < x && y == (int) (screenHeight * 0.041) * 10) {
                            x -= speed;
                        } else if (((int) (screenWidth * 0.08) * 10) > x && y == (int) (screenHeight * 0.035) * 10) {
                            x += speed;
                        } else if (y < (int) (screenHeight * 0.055) * 10) {
                            y += speed;
                        }
                    } else if (ladder == 3) {
                        // Four rungs: right on the first and third, left on the second and fourth,
                        // ending at the bottom of the left rail.
                        pathPaint.setColor(getResources().getColor(R.color.colorAccent));
                        if (((int) (screenWidth * 0.08) * 10) > x && y == (int) (screenHeight * 0.028) * 10 || ((int) (screenWidth * 0.08) * 10) > x && y == (int) (screenHeight * 0.038) * 10) {
                            x += speed;
                        } else if (((int) (screenWidth * 0.02) * 10) < x && y == (int) (screenHeight * 0.033) * 10 || ((int) (screenWidth * 0.02) * 10) < x && y == (int) (screenHeight * 0.043) * 10) {
                            x -= speed;
                        } else if (y < (int) (screenHeight * 0.055) * 10) {
                            y += speed;
                        }
                    } else if (ladder == 4) {
                        // Mirrors layout 3 from the right rail and ends at the bottom of the right
                        // rail.
                        pathPaint.setColor(getResources().getColor(R.color.colorPrimary));
                        if (((int) (screenWidth * 0.02) * 10) < x && y == (int) (screenHeight * 0.028) * 10 || ((int) (screenWidth * 0.02) * 10) < x && y == (int) (screenHeight * 0.038) * 10) {
                            x -= speed;
                        } else if (((int) (screenWidth * 0.08) * 10) > x && y == (int) (screenHeight * 0.033) * 10 || ((int) (screenWidth * 0.08) * 10) > x && y == (int) (screenHeight * 0.043) * 10) {
                            x += speed;
                        } else if (y < (int) (screenHeight * 0.055) * 10) {
                            y += speed;
                        }
                    }


                }


            } catch (Exception e) {
                // After logging, the thread ends; nothing in this class starts it again.
                Log.e("GameV", "drawing stopped", e);
            }

        }
    }


    /**
     * Nothing to do on resize, as all sizes come from the display metrics read at construction.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A Java Thread can be started only once, so this relies on surfaceDestroyed ending the
        // process before the surface is created again.
        thread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the field stops the loop at its next check, and System.exit(0) then ends the
        // whole process, the sound included.
        thread = null;
        System.runFinalizersOnExit(true);
        System.exit(0);
    }

    /**
     * Creates the player lazily. If it is already playing, it is stopped, released and dropped,
     * and the recursive call builds a fresh one and starts it; the recursion goes only one level
     * deep because a new player is not playing.
     */
    public void musicPlay(){
        if(mediaPlayer==null){
            mediaPlayer = MediaPlayer.create(getContext(),R.raw.ladder);
        }
        if(!mediaPlayer.isPlaying()){
            mediaPlayer.start();
        }else{
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
            musicPlay();
        }
    }
}

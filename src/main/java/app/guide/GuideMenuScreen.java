/*
 * DRAWS THE GUIDE MENU AND ROUTES THE PLAYER FROM IT TO THE APP GUIDE, TO THE METHOD GUIDE OR BACK
 * TO THE MAIN SCREEN. THE MENU IS A TITLE BAR OVER STRIPED ROWS WITH TWO TEXT LABELS. update READS
 * THE ENGINE'S KEY AND TOUCH EVENTS. ON TOUCH DOWN IT SETS appButtonPressed OR
 * methodButtonPressed, AND render READS THAT FLAG TO DRAW THE LABEL IN buttonColor INSTEAD OF
 * backColor. A SCREEN CHANGE HAPPENS ON TOUCH UP ONLY WHEN THE RELEASE IS STILL INSIDE THE BOUNDS
 * THAT WERE PRESSED. THE TWO BOUNDS ARE BUILT IN THE FIRST render CALL, SO render MUST RUN BEFORE
 * ANY TOUCH IS HANDLED.
 */
package app.guide;

import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.pelrano.games.kidsMathIta.R;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import util.collision.Collisions;
import app.geometry.Bounds;
import app.geometry.Vector2;
import render.font.SpriteBatch;
import render.font.Viewport;
import com.game.app.engine.gl.GameActivity;
import com.game.app.engine.gl.Input;
import com.game.app.engine.gl.Screen;
import com.game.app.engine.gl.KeyEvent;
import com.game.app.engine.gl.TouchEvent;
import util.text.TextUtil;

public class GuideMenuScreen extends Screen {

    // LOGIC
    public KidsMathGame game;
    /**
     * EVENT LISTS ARE REPLACED AT THE START OF EVERY update AND ARE ONLY READ HERE, NEVER CHANGED.
     */
    public List<TouchEvent> touches;
    public List<KeyEvent> keys;
    public KeyEvent currentKey;
    public TouchEvent currentTouch;

    // GRAPHIC
    public boolean firstFrame = true;
    public Viewport camera;
    public boolean appButtonPressed = false;
    public boolean methodButtonPressed = false;
    public float textWidth = 395.5f;
    public float rowHeight = 43.5f;
    public Bounds leftButtonBounds, rightButtonBounds;
    public Vector2 touchPoint;
    public SpriteBatch batcher;
    public float fontScale = 0.3f;
    /**
     * ARGB COLOR INTS. backColor IS THE NORMAL LABEL COLOR, buttonColor MARKS A LABEL WHILE ITS
     * ROW IS HELD DOWN, AND textColor IS USED FOR THE TITLE.
     */
    public int backColor = 0xFF0D4764;
    public int buttonColor = 0xFFFF0000;
    public int textColor = 0xFFFFFFFF;
    public String appText, appLabel, methodLabel;

    /**
     * SETS UP A 320 BY 480 WORLD VIEWPORT AND SHARES THE GAME'S gameLoader BATCH. IT LOADS THE
     * TITLE AND BOTH LABEL STRINGS FROM ANDROID RESOURCES ONCE.
     */
    public GuideMenuScreen(KidsMathGame _game) {
        super(_game);
        game = _game;

        // INIT GRAPHIC CAMERA
        camera = new Viewport(surface, 320, 480);

        // INIT SPRITE BATCHER
        batcher = game.gameLoader;

        touchPoint = new Vector2();

        appText = game.getResources().getString(R.string.guide);
        appLabel = game.getResources().getString(R.string.guide_app);
        methodLabel = game.getResources().getString(R.string.guide_method);
    }

    @Override
    public Screen show() {
        return startGame();
    }

    /**
     * TURNS THE BANNER ON AND RETURNS THIS SCREEN, SO A CALLER CAN PASS IT STRAIGHT TO
     * sink.accept, AS GuideMethodScreen DOES ON THE BACK KEY.
     */
    public GuideMenuScreen startGame() {
        game.showBanner(true);
        return this;
    }

    @Override
    public void render(float deltaTime) {
        GL10 gl = surface.gl;
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        camera.apply();

        // THE CLEAR COLOR IS SET AFTER glClear, SO THE WHITE TAKES EFFECT ON THE NEXT FRAME'S
        // CLEAR.
        gl.glClearColor(1,1,1,1);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // DRAW UI BACKGROUND
        batcher.begin(Assets.loadMenuAtlas());
        // DRAWS FIVE STRIPES ON EVERY OTHER ROW, CENTERED AT rowHeight / 2 + 2 * rowHeight * i.
        // FOR rowHeight 43.5 THE CENTERS ARE 21.75, 108.75, 195.75, 282.75 AND 369.75.
        for (int i = 0; i < 5; i++) {
            batcher.draw(160, rowHeight / 2 + rowHeight * 2 * i, 320, rowHeight, Assets.volumeOnRegion);
        }
        // TOP BAR CENTERED AT 457.5 WITH HEIGHT 45, SO IT SPANS Y 435 TO 480.
        batcher.draw(160, 457.5f, 320, 45, Assets.volumeOffRegion);

        batcher.end();

        // DRAW TEXT
        Assets.boldFont.setColorInt(backColor);
        Assets.boldFont.scaleY = Assets.boldFont.scaleX = fontScale;
        if (firstFrame) {
            // THE HIT AREAS ARE BUILT ONCE, ON THE FIRST FRAME. leftButtonBounds GETS Y rowHeight
            // * 6 = 261 AND rightButtonBounds GETS Y rowHeight * 5 = 217.5, EACH 320 WIDE AND
            // rowHeight TALL.
            leftButtonBounds = new Bounds(0, rowHeight * 6, 320, rowHeight);
            rightButtonBounds = new Bounds(0, rowHeight * 5, 320, rowHeight);
            firstFrame = false;
        }
        // EACH LABEL IS DRAWN IN EXACTLY ONE OF THE TWO COLOR PASSES, CHOSEN BY ITS PRESSED FLAG.
        // EACH PASS SETS COLOR AND SCALE, DRAWS, AND CALLS end BEFORE THE NEXT PASS CHANGES THEM.
        if (!appButtonPressed)
            TextUtil.drawRow(rowHeight, 3, textWidth, Assets.boldFont, appLabel, 160);
        if (!methodButtonPressed)
            TextUtil.drawRow(rowHeight, 4, textWidth, Assets.boldFont, methodLabel, 160);
        Assets.boldFont.end();
        Assets.boldFont.setColorInt(buttonColor);
        Assets.boldFont.scaleY = Assets.boldFont.scaleX = fontScale;
        if (appButtonPressed)
            TextUtil.drawRow(rowHeight, 3, textWidth, Assets.boldFont, appLabel, 160);
        if (methodButtonPressed)
            TextUtil.drawRow(rowHeight, 4, textWidth, Assets.boldFont, methodLabel, 160);
        Assets.boldFont.end();
        Assets.boldFont.setColorInt(textColor);
        // THE TITLE USES A LARGER SCALE, 0.3 + 0.04 = 0.34, AND SITS ONE LINE HEIGHT BELOW THE TOP
        // EDGE AT 480.
        Assets.boldFont.scaleY = Assets.boldFont.scaleX = fontScale + 0.04f;
        Assets.boldFont.drawCenteredX(appText, 160, 480 - Assets.boldFont.getLineHeight());
        Assets.boldFont.end();

        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * NOTHING IS RELEASED HERE, BECAUSE THE BATCH COMES FROM THE GAME AND THE FONTS AND SOUNDS
     * FROM Assets.
     */
    @Override
    public void dispose() {

    }

    @Override
    public void update(float deltaTime) {
        // THE INPUT COMES FROM sink CAST TO GameActivity AND IS READ ONCE PER update.
        touches = ((Input) ((GameActivity) sink).input).getTouchEvents();
        keys = ((Input) ((GameActivity) sink).input).getKeyEvents();

        // BACK KEY RETURNS TO THE MAIN SCREEN
        int len = keys.size();
        for (int i = 0; i < len; i++) {
            KeyEvent event = keys.get(i);
            currentKey = event;
            // KEY UP
            if (currentKey.type == 1) {
                // BACK KEY
                if (currentKey.keyCode == 4) {
                    Assets.playSound(Assets.clickSound);
                    MenuScreen2 mainScreen = KidsMathGame.mainScreen;
                    mainScreen.show();
                    sink.accept(mainScreen);
                    // RETURNING AT ONCE SKIPS THE REST OF THIS FRAME'S KEY AND TOUCH EVENTS, SO NO
                    // TOUCH CAN OPEN A GUIDE AFTER THE SCREEN HAS ALREADY CHANGED.
                    return;
                }
            }
        }

        len = touches.size();
        for (int i = 0; i < len; i++) {
            TouchEvent event = touches.get(i);
            currentTouch = event;
            // TOUCH DOWN
            if (currentTouch.type == 0) {
                touchPoint.x = currentTouch.x;
                touchPoint.y = currentTouch.y;
                camera.screenToWorld(touchPoint);
                // A NEW PRESS CLEARS BOTH FLAGS FIRST, SO AT MOST ONE IS SET. THE LEFT BOUNDS ARE
                // TESTED FIRST AND WIN IF A POINT FALLS IN BOTH.
                appButtonPressed = false;
                methodButtonPressed = false;
                if (Collisions.pointInBounds(leftButtonBounds, touchPoint)) {
                    appButtonPressed = true;
                }
                else if (Collisions.pointInBounds(rightButtonBounds, touchPoint)) {
                    methodButtonPressed = true;
                }
            }
            // TOUCH UP
            if (currentTouch.type == 1) {
                touchPoint.x = currentTouch.x;
                touchPoint.y = currentTouch.y;
                camera.screenToWorld(touchPoint);
                // A BUTTON FIRES ONLY IF IT WAS PRESSED ON TOUCH DOWN AND THE RELEASE POINT STILL
                // PASSES THE SAME Collisions.pointInBounds CHECK. BOTH FLAGS ARE CLEARED AFTER EVERY RELEASE.
                if (appButtonPressed && Collisions.pointInBounds(leftButtonBounds, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    // THE BANNER IS TURNED ON THROUGH THE TARGET SCREEN'S OWN sink, CAST TO
                    // KidsMathGame, BEFORE THAT SCREEN IS MADE CURRENT.
                    Screen appGuide = KidsMathGame.guideScreen;
                    ((KidsMathGame) appGuide.sink).showBanner(true);
                    sink.accept(appGuide);
                }
                if (methodButtonPressed && Collisions.pointInBounds(rightButtonBounds, touchPoint)) {
                    Assets.playSound(Assets.clickSound);
                    Screen methodGuide = KidsMathGame.guideMethodScreen;
                    ((KidsMathGame) methodGuide.sink).showBanner(true);
                    sink.accept(methodGuide);
                }

                appButtonPressed = false;
                methodButtonPressed = false;
            }
        }
    }
}

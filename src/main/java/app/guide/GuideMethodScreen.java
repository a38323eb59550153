/*
 * SHOWS THE METHOD GUIDE AS TEN PAGES OF TITLES AND JUSTIFIED TEXT, WITH A ROW OF DOTS AND TWO
 * ARROWS AT THE BOTTOM. update TURNS TOUCHES INTO PAGE CHANGES, EITHER BY TAPPING AN ARROW OR BY
 * DRAGGING SIDEWAYS. IT THEN WRAPS page INTO 0 TO pageCount - 1. render READS page, leftPressed
 * AND rightPressed TO DRAW THE MATCHING CONTENT AND ARROW STATE. THE BACK KEY RESETS page TO 0 AND
 * HANDS CONTROL BACK TO THE GUIDE MENU.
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

public class GuideMethodScreen extends Screen {

    // LOGIC
    public List<TouchEvent> touches;
    public List<KeyEvent> keys;
    public KeyEvent currentKey;
    public TouchEvent currentTouch;

    // GRAPHIC
    public Viewport camera;
    /**
     * ZERO-BASED INDEX OF THE SHOWN PAGE. render DISPLAYS page + 1 AND ITS switch HAS ONE CASE FOR
     * EACH VALUE FROM 0 TO 9.
     */
    public int page = 0;
    /**
     * DRIVES THE WRAPPING IN update AND THE DOT COUNT AND SPACING IN render. CHANGING IT ALSO
     * NEEDS MATCHING switch CASES AND STRINGS.
     */
    public int pageCount = 10;
    public String methodTitle, page1Title, page1Text, page2Text, page3Text, page4Title, page4Text,
            page5Title, page5Text, page6Title, page6Text, page7Title, page7Text, page8Title, page8Text,
            page9Title, page9Text, page10Title, page10Text;
    /**
     * SET ON TOUCH DOWN INSIDE AN ARROW'S BOUNDS AND CLEARED ON EVERY RELEASE. render DRAWS THAT
     * ARROW IN ITS PRESSED FORM WHILE THE FLAG IS TRUE.
     */
    public boolean leftPressed = false;
    public boolean rightPressed = false;
    /**
     * HIT AREAS FOR THE ARROWS THAT render DRAWS AT X 12 AND X 308 NEAR Y 61, IN THE 320 BY 480
     * WORLD SPACE.
     */
    public Bounds leftButtonBounds = new Bounds(0, 40, 60, 60);
    public Bounds rightButtonBounds = new Bounds(282, 40, 60, 60);
    public Vector2 touchPoint = new Vector2();
    /**
     * WORLD POSITION OF THE LAST TOUCH DOWN. THE RELEASE POINT IS COMPARED WITH ITS X TO DETECT A
     * DRAG.
     */
    public Vector2 lastTouchPoint = new Vector2();
    public SpriteBatch batcher;
    /**
     * fontScale IS USED FOR THE HEADER, fontScale - 0.04 = 0.24 FOR PAGE TITLES, AND bodyScale FOR
     * PARAGRAPHS.
     */
    public float fontScale = 0.28f;
    public float bodyScale = 0.26f;
    public int bodyColor = 0xFF0D4764;
    public int backColor = 0xFFFFFFFF;
    /**
     * LINE PADDING APPLIED TO regularFont ONLY WHILE A PARAGRAPH IS BEING DRAWN.
     */
    public int lineSpacing = 20;
    /**
     * SHARED BY THE PAGE NUMBER AND THE PARAGRAPH IN EACH FRAME, SO IT IS CLEARED BEFORE EACH USE.
     * OTHERWISE THE PARAGRAPH WOULD BE DRAWN AFTER THE PAGE DIGITS.
     */
    public StringBuilder textBuffer = new StringBuilder();

    /**
     * BUILDS THE 320 BY 480 VIEWPORT AND SHARES THE GAME'S gameLoader BATCH. IT READS THE HEADER
     * AND PAGE STRINGS FROM ANDROID RESOURCES ONCE, SO render ONLY PICKS AMONG FIELDS.
     */
    public GuideMethodScreen(KidsMathGame _game) {
        super(_game);
        camera = new Viewport(surface, 320, 480);
        batcher = _game.gameLoader;
        methodTitle = _game.getResources().getString(R.string.guide_method);
        page1Title = _game.getResources().getString(R.string.guide_method_page1_title);
        page1Text = _game.getResources().getString(R.string.guide_method_page1);
        _game.getResources().getString(R.string.guide_method_page2_title);
        page2Text = _game.getResources().getString(R.string.guide_method_page2);
        _game.getResources().getString(R.string.guide_method_page3_title);
        page3Text = _game.getResources().getString(R.string.guide_method_page3);
        page4Title = _game.getResources().getString(R.string.guide_method_page4_title);
        page4Text = _game.getResources().getString(R.string.guide_method_page4);
        page5Title = _game.getResources().getString(R.string.guide_method_page5_title);
        page5Text = _game.getResources().getString(R.string.guide_method_page5);
        page6Title = _game.getResources().getString(R.string.guide_method_page6_title);
        page6Text = _game.getResources().getString(R.string.guide_method_page6);
        page7Title = _game.getResources().getString(R.string.guide_method_page7_title);
        page7Text = _game.getResources().getString(R.string.guide_method_page7);
        page8Title = _game.getResources().getString(R.string.guide_method_page8_title);
        page8Text = _game.getResources().getString(R.string.guide_method_page8);
        page9Title = _game.getResources().getString(R.string.guide_method_page9_title);
        page9Text = _game.getResources().getString(R.string.guide_method_page9);
        page10Title = _game.getResources().getString(R.string.guide_method_page10_title);
        page10Text = _game.getResources().getString(R.string.guide_method_page10);
    }

    @Override
    public void update(float deltaTime) {
        // THE INPUT COMES FROM sink CAST TO GameActivity, AND BOTH LISTS ARE READ AGAIN ON EVERY
        // CALL.
        touches = ((Input) ((GameActivity) sink).input).getTouchEvents();
        keys = ((Input) ((GameActivity) sink).input).getKeyEvents();

        // BACK KEY RETURNS TO THE GUIDE MENU
        int len = keys.size();
        for (int i = 0; i < len; i++) {
            KeyEvent event = keys.get(i);
            currentKey = event;
            // KEY UP
            if (currentKey.type == 1) {
                // BACK KEY
                if (currentKey.keyCode == 4) {
                    Assets.playSound(Assets.clickSound);
                    page = 0; // RESET TO THE SAME STATE AS WHEN YOU FIRST CAME IN
                    // startGame TURNS THE MENU'S BANNER ON AND RETURNS THE MENU SCREEN, WHICH IS
                    // THEN MADE CURRENT. THE RETURN SKIPS ANY TOUCHES LEFT IN THIS FRAME.
                    sink.accept(KidsMathGame.guideMenuScreen.startGame());
                    return;
                }
            }
        }

        len = touches.size();
        for (int i = 0; i < len; i++) {
            TouchEvent event = touches.get(i);
            currentTouch = event;
            // EVERY TOUCH IS MAPPED TO WORLD COORDINATES BEFORE ITS TYPE IS CHECKED, SO THE PRESS
            // AND THE RELEASE BRANCHES WORK IN THE SAME SPACE AS THE BOUNDS.
            touchPoint.x = currentTouch.x;
            touchPoint.y = currentTouch.y;
            camera.screenToWorld(touchPoint);
            // TOUCH DOWN
            if (currentTouch.type == 0) {
                // REMEMBERS WHERE THE PRESS STARTED SO THAT THE RELEASE CAN MEASURE A DRAG FROM
                // IT.
                lastTouchPoint.x = touchPoint.x;
                lastTouchPoint.y = touchPoint.y;
                // BOTH FLAGS ARE CLEARED FIRST, SO ONE PRESS ARMS AT MOST ONE ARROW. THE LEFT
                // BOUNDS WIN IF A POINT LIES IN BOTH.
                leftPressed = false;
                rightPressed = false;
                if (Collisions.pointInBounds(leftButtonBounds, touchPoint)) {
                    leftPressed = true;
                }
                else if(Collisions.pointInBounds(rightButtonBounds, touchPoint)) {
                    rightPressed = true;
                }
            }
            // TOUCH UP
            if (currentTouch.type == 1) {
                // TRACK CURRENT PAGE
                int lastPage = page;

                // IF THE PRESSED PAGE BUTTON IS THE LEFT ONE, THE SCREEN MOVES TO THE PREVIOUS PAGE
                if (leftPressed && Collisions.pointInBounds(leftButtonBounds, touchPoint)) {
                    page--;
                }
                // IF THE PRESSED PAGE BUTTON IS THE RIGHT ONE, THE SCREEN MOVES TO THE NEXT PAGE
                if (rightPressed && Collisions.pointInBounds(rightButtonBounds, touchPoint)) {
                    page++;
                }

                // A HORIZONTAL DRAG OF MORE THAN 50 UNITS ALSO TURNS THE PAGE
                // DRAGGING TO THE RIGHT MOVES TO THE PREVIOUS PAGE
                if (touchPoint.x > lastTouchPoint.x + 50) {
                    // BUTTON STEPS AND DRAG STEPS ADD UP. IF ONE RELEASE COUNTS BOTH, page MOVES
                    // BY 2, OR BY 0 WHEN THEY POINT OPPOSITE WAYS, AND A NET 0 ALSO MEANS NO CLICK
                    // SOUND.
                    page--;
                }
                // DRAGGING TO THE LEFT MOVES TO THE NEXT PAGE
                else if (touchPoint.x < lastTouchPoint.x - 50) {
                    page++;
                }

                // LOOP NAVIGATION BACK TO FIRST AND LAST PAGE
                // IF PAGE NUMBER HAS BECOME TOO LOW
                if (page < 0) {
                    // ONE CHECK IS ENOUGH TO WRAP. FROM page 0 A LEFT TAP GIVES -1, AND A COMBINED
                    // STEP TO -2 ALSO LANDS ON pageCount - 1 = 9.
                    page = pageCount - 1;
                }
                // IF PAGE NUMBER HAS BECOME TOO HIGH
                else if (page > pageCount - 1) {
                    // ANY VALUE ABOVE 9 RESTARTS AT 0, SO ONE STEP FORWARD FROM THE LAST PAGE
                    // SHOWS THE FIRST.
                    page = 0;
                }

                // TRIGGER SOUND IF PAGE NUMBER HAS CHANGED
                if (lastPage != page) {
                    Assets.playSound(Assets.clickSound);
                }

                // CLEARING lastTouchPoint.x MEANS A RELEASE WITH NO NEW TOUCH DOWN MEASURES ITS
                // DRAG FROM X 0. touchPoint.x IS OVERWRITTEN BY THE NEXT EVENT IN ANY CASE.
                touchPoint.x = lastTouchPoint.x = 0;
                // CLEARING BOTH FLAGS ON EVERY RELEASE MAKES THE NEXT render DRAW BOTH ARROWS
                // UNPRESSED. AN ARROW THEN NEEDS A FRESH PRESS TO FIRE AGAIN.
                leftPressed = false;
                rightPressed = false;
            }
        }
    }

    @Override
    public void render(float deltaTime) {
        GL10 gl = surface.gl;
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        camera.apply();

        // THE CLEAR COLOR IS SET AFTER glClear, SO THE WHITE APPLIES FROM THE NEXT FRAME ON.
        gl.glClearColor(1,1,1,1);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // DRAW UI BACKGROUND
        batcher.begin(Assets.loadMenuAtlas());
        // TOP BAR, 45 TALL AND CENTERED AT 457.5, BEHIND THE HEADER TEXT.
        batcher.draw(160, 457.5f, 320, 45, Assets.volumeOffRegion);
        batcher.end();

        // DRAW TITLE TEXT
        Assets.boldFont.setColorInt(backColor);
        Assets.boldFont.scaleY = Assets.boldFont.scaleX = fontScale;
        // THE HEADER IS DRAWN IN backColor, WHICH IS WHITE, ONE LINE HEIGHT PLUS 5 BELOW THE TOP
        // EDGE, OVER THE BAR.
        Assets.boldFont.drawCenteredX(methodTitle, 160, 480 - Assets.boldFont.getLineHeight() - 5);
        Assets.boldFont.end();

        // DRAW ONE DOT PER PAGE AS PAGE INDICATOR
        batcher.begin(Assets.loadMenuAtlas());
        for (int i = 0; i < pageCount; i++) {
            // 240 / pageCount IS INTEGER DIVISION. WITH 10 PAGES EACH SLOT IS 24 WIDE, SO THE DOT
            // CENTERS ARE 40 + 12 + 24 * i, FROM 52 TO 268.
            float rowWidth = 240 / pageCount;
            batcher.draw(40 + rowWidth / 2 + i * rowWidth, 61, 6, 6, Assets.closeRegion);
        }

        // DRAW CURRENT PAGE MARKER
        float rowWidth = 240 / pageCount;
        // THE MARKER IS A LARGER 16 BY 16 COPY OF THE DOT, DRAWN AT THE SLOT FOR page. ON INDEX 2
        // IT SITS AT X 52 + 48 = 100.
        batcher.draw(40 + rowWidth / 2 + page * rowWidth, 61, 16, 16, Assets.closeRegion);

        // DRAW PAGE BUTTON ARROWS
        if (!leftPressed)
            batcher.drawRotated(12, 61, 20, 28, 180, Assets.arrowPressedRegion);
        else
            batcher.drawRotated(12, 60, 17, 25, 180, Assets.rightArrowRegion);
        // THE RIGHT ARROW MATCHES THE LEFT ONE BUT IS NOT ROTATED AND SITS AT X 308. WHILE HELD,
        // EACH ARROW SWAPS TO A SMALLER 17 BY 25 REGION ONE UNIT LOWER.
        if (!rightPressed)
            batcher.draw(308, 61, 20, 28, Assets.arrowPressedRegion);
        else
            batcher.draw(308, 60, 17, 25, Assets.rightArrowRegion);
        // ONE begin AND end PAIR COVERS THE DOTS, THE MARKER AND BOTH ARROWS, ALL TAKEN FROM THE
        // MENU ATLAS.
        batcher.end();

        // DRAW CURRENT PAGE NUMBER
        Assets.boldFont.setColor(255, 255, 255, 1);
        // THE PAGE NUMBER IS DRAWN SMALL ON TOP OF THE MARKER. IT USES THE SAME rowWidth AND X AS
        // THE MARKER AND SITS ONE UNIT ABOVE ITS CENTER.
        Assets.boldFont.scaleX = Assets.boldFont.scaleY = 0.13f;
        textBuffer.setLength(0); // CLEAR BUFFER
        textBuffer.append(page + 1); // ADD NUMBER TO BUFFER
        Assets.boldFont.drawCenteredText(textBuffer, 40 + rowWidth / 2 + page * rowWidth, 62);
        Assets.boldFont.end();

        // DRAW THE CONTENT OF THE CURRENT PAGE
        switch(page) {
            // PAGES WITH A TITLE DRAW IT AT Y 408 AND START THE PARAGRAPH AT Y 385. INDEXES 1 AND
            // 2 HAVE NO TITLE, SO THEIR PARAGRAPH STARTS HIGHER, AT Y 405.
            case 0:
                // DRAW TITLE
                Assets.boldFont.setColor(0,94,151,1);
                Assets.boldFont.scaleX = Assets.boldFont.scaleY = fontScale - 0.04f;
                Assets.boldFont.drawString(page1Title, 5, 480 - 72);
                Assets.boldFont.end();

                // DRAW PARAGRAPH
                Assets.regularFont.setColorInt(bodyColor);
                Assets.regularFont.scaleX = Assets.regularFont.scaleY = bodyScale;
                // paddingY IS RAISED TO lineSpacing, 20, ONLY FOR THE PARAGRAPH. IT IS SET BACK TO
                // 15 AFTER end, SO OTHER CODE USING THE SHARED regularFont DRAWS WITH 15.
                Assets.regularFont.paddingY = lineSpacing;
                textBuffer.setLength(0); // CLEAR BUFFER
                textBuffer.append(page1Text); // ADD TEXT TO BUFFER
                Assets.regularFont.drawWrappedJustified(textBuffer, 5, 480 - 95, 320 - 5);
                Assets.regularFont.end();
                Assets.regularFont.paddingY = 15;
                break;
            case 1:
                // DRAW PARAGRAPH
                Assets.regularFont.setColorInt(bodyColor);
                Assets.regularFont.scaleX = Assets.regularFont.scaleY = bodyScale;
                Assets.regularFont.paddingY = lineSpacing;
                textBuffer.setLength(0); // CLEAR BUFFER
                textBuffer.append(page2Text); // ADD TEXT TO BUFFER
                Assets.regularFont.drawWrappedJustified(textBuffer, 5, 480 - 75, 320 - 5);
                Assets.regularFont.end();
                Assets.regularFont.paddingY = 15;
                break;
            case 2:
                // DRAW PARAGRAPH
                Assets.regularFont.setColorInt(bodyColor);
                Assets.regularFont.scaleX = Assets.regularFont.scaleY = bodyScale;
                Assets.regularFont.paddingY = lineSpacing;
                textBuffer.setLength(0); // CLEAR BUFFER
                textBuffer.append(page3Text); // ADD TEXT TO BUFFER
                Assets.regularFont.drawWrappedJustified(textBuffer, 5, 480 - 75, 320 - 5);
                Assets.regularFont.end();
                Assets.regularFont.paddingY = 15;
                break;
            // CASES 3 TO 9 REPEAT THE STEPS OF CASE 0 AND DIFFER ONLY IN THEIR TITLE AND TEXT
            // FIELDS.
            case 3:
                // DRAW TITLE
                Assets.boldFont.setColor(0,94,151,1);
                Assets.boldFont.scaleX = Assets.boldFont.scaleY = fontScale - 0.04f;
                Assets.boldFont.drawString(page4Title, 5, 480 - 72);
                Assets.boldFont.end();

                // DRAW PARAGRAPH
                Assets.regularFont.setColorInt(bodyColor);
                Assets.regularFont.scaleX = Assets.regularFont.scaleY = bodyScale;
                Assets.regularFont.paddingY = lineSpacing;
                textBuffer.setLength(0); // CLEAR BUFFER
                textBuffer.append(page4Text); // ADD TEXT TO BUFFER
                Assets.regularFont.drawWrappedJustified(textBuffer, 5, 480 - 95, 320 - 5);
                Assets.regularFont.end();
                Assets.regularFont.paddingY = 15;
                break;
            case 4:
                // DRAW TITLE
                Assets.boldFont.setColor(0,94,151,1);
                Assets.boldFont.scaleX = Assets.boldFont.scaleY = fontScale - 0.04f;
                Assets.boldFont.drawString(page5Title, 5, 480 - 72);
                Assets.boldFont.end();

                // DRAW PARAGRAPH
                Assets.regularFont.setColorInt(bodyColor);
                Assets.regularFont.scaleX = Assets.regularFont.scaleY = bodyScale;
                Assets.regularFont.paddingY = lineSpacing;
                textBuffer.setLength(0); // CLEAR BUFFER
                textBuffer.append(page5Text); // ADD TEXT TO BUFFER
                Assets.regularFont.drawWrappedJustified(textBuffer, 5, 480 - 95, 320 - 5);
                Assets.regularFont.end();
                Assets.regularFont.paddingY = 15;
                break;
            case 5:
                // DRAW TITLE
                Assets.boldFont.setColor(0,94,151,1);
                Assets.boldFont.scaleX = Assets.boldFont.scaleY = fontScale - 0.04f;
                Assets.boldFont.drawString(page6Title, 5, 480 - 72);
                Assets.boldFont.end();

                // DRAW PARAGRAPH
                Assets.regularFont.setColorInt(bodyColor);
                Assets.regularFont.scaleX = Assets.regularFont.scaleY = bodyScale;
                Assets.regularFont.paddingY = lineSpacing;
                textBuffer.setLength(0); // CLEAR BUFFER
                textBuffer.append(page6Text); // ADD TEXT TO BUFFER
                Assets.regularFont.drawWrappedJustified(textBuffer, 5, 480 - 95, 320 - 5);
                Assets.regularFont.end();
                Assets.regularFont.paddingY = 15;
                break;
            case 6:
                // DRAW TITLE
                Assets.boldFont.setColor(0,94,151,1);
                Assets.boldFont.scaleX = Assets.boldFont.scaleY = fontScale - 0.04f;
                Assets.boldFont.drawString(page7Title, 5, 480 - 72);
                Assets.boldFont.end();

                // DRAW PARAGRAPH
                Assets.regularFont.setColorInt(bodyColor);
                Assets.regularFont.scaleX = Assets.regularFont.scaleY = bodyScale;
                Assets.regularFont.paddingY = lineSpacing;
                textBuffer.setLength(0); // CLEAR BUFFER
                textBuffer.append(page7Text); // ADD TEXT TO BUFFER
                Assets.regularFont.drawWrappedJustified(textBuffer, 5, 480 - 95, 320 - 5);
                Assets.regularFont.end();
                Assets.regularFont.paddingY = 15;
                break;
            case 7:
                // DRAW TITLE
                Assets.boldFont.setColor(0,94,151,1);
                Assets.boldFont.scaleX = Assets.boldFont.scaleY = fontScale - 0.04f;
                Assets.boldFont.drawString(page8Title, 5, 480 - 72);
                Assets.boldFont.end();

                // DRAW PARAGRAPH
                Assets.regularFont.setColorInt(bodyColor);
                Assets.regularFont.scaleX = Assets.regularFont.scaleY = bodyScale;
                Assets.regularFont.paddingY = lineSpacing;
                textBuffer.setLength(0); // CLEAR BUFFER
                textBuffer.append(page8Text); // ADD TEXT TO BUFFER
                Assets.regularFont.drawWrappedJustified(textBuffer, 5, 480 - 95, 320 - 5);
                Assets.regularFont.end();
                Assets.regularFont.paddingY = 15;
                break;
            case 8:
                // DRAW TITLE
                Assets.boldFont.setColor(0,94,151,1);
                Assets.boldFont.scaleX = Assets.boldFont.scaleY = fontScale - 0.04f;
                Assets.boldFont.drawString(page9Title, 5, 480 - 72);
                Assets.boldFont.end();

                // DRAW PARAGRAPH
                Assets.regularFont.setColorInt(bodyColor);
                Assets.regularFont.scaleX = Assets.regularFont.scaleY = bodyScale;
                Assets.regularFont.paddingY = lineSpacing;
                textBuffer.setLength(0); // CLEAR BUFFER
                textBuffer.append(page9Text); // ADD TEXT TO BUFFER
                Assets.regularFont.drawWrappedJustified(textBuffer, 5, 480 - 95, 320 - 5);
                Assets.regularFont.end();
                Assets.regularFont.paddingY = 15;
                break;
            case 9:
                // DRAW TITLE
                Assets.boldFont.setColor(0,94,151,1);
                Assets.boldFont.scaleX = Assets.boldFont.scaleY = fontScale - 0.04f;
                Assets.boldFont.drawString(page10Title, 5, 480 - 72);
                Assets.boldFont.end();

                // DRAW PARAGRAPH
                Assets.regularFont.setColorInt(bodyColor);
                Assets.regularFont.scaleX = Assets.regularFont.scaleY = bodyScale;
                Assets.regularFont.paddingY = lineSpacing;
                textBuffer.setLength(0); // CLEAR BUFFER
                textBuffer.append(page10Text); // ADD TEXT TO BUFFER
                Assets.regularFont.drawWrappedJustified(textBuffer, 5, 480 - 95, 320 - 5);
                Assets.regularFont.end();
                Assets.regularFont.paddingY = 15;
                break;
        }

        // ONLY BLENDING IS TURNED OFF HERE, SO GL_TEXTURE_2D STAYS ENABLED FOR WHATEVER DRAWS
        // NEXT.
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

    /**
     * TURNS THE BANNER ON AND RETURNS THIS SCREEN. page IS RESET ONLY WHEN LEAVING BY THE BACK
     * KEY, NOT HERE.
     */
    @Override
    public Screen show() {
        ((KidsMathGame)sink).showBanner(true);
        return this;
    }
}

/*
 * Shows a grid of number and symbol cells on three pages, and opens a voice panel for a tapped
 * cell so a clip can be recorded to, or played from, a file for that cell. update reads key and
 * touch events. While the shared KidsMathGame.voiceRecorderState panel is active, the panel takes
 * all input and starts playback or MediaRecorder recording; otherwise a press arms a cell and a
 * release over the same cell opens the panel. render measures cellBounds once after show sets
 * layoutPending, draws the current page in two colors, and runs the panel's play and record
 * timers. update hit-tests the cellBounds that render fills, so render must run after construction
 * before cell taps can match.
 */
package app.guide;

import android.media.MediaRecorder;
import android.util.Log;

import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.pelrano.games.kidsMathIta.R;

import util.collision.Collisions;
import util.text.TextUtil;
import com.game.app.engine.gl.AudioPlayer;
import com.game.app.engine.gl.GameActivity;
import com.game.app.engine.gl.Input;
import com.game.app.engine.gl.Screen;
import com.game.app.engine.gl.KeyEvent;
import com.game.app.engine.gl.TouchEvent;
import render.font.SpriteBatch;
import render.font.Viewport;
import app.geometry.Bounds;
import app.geometry.Vector2;

import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class NumberPadScreen extends Screen {

    /**
     * Maps touch coordinates into a 320 by 480 world through screenToWorld, the same space in
     * which cellBounds and headerBounds are measured.
     */
    public Viewport viewport;
    public SpriteBatch shapeRenderer;

    public Vector2 touchPoint;
    public List<TouchEvent> touchEvents;
    public List<KeyEvent> keyEvents;
    public TouchEvent touchEvent;
    public KeyEvent keyEvent;
    /**
     * One builder serves every cell label; each use clears it with setLength(0) first, so labels
     * never run together.
     */
    public StringBuilder labelBuilder;

    /**
     * Cells per row on every page: cell i of a page sits at column i % 6 and row i / 6, so cell 13
     * lands at column 1, row 2.
     */
    public int columns = 6;
    /**
     * Scratch grid position shared by the layout pass and both drawing passes in render; each pass
     * zeroes it before walking its cells.
     */
    public int row = 0;
    public int column = 0;
    /**
     * When true, the next render re-measures every cell; show sets it.
     */
    public boolean layoutPending = true;

    /**
     * Set by a press inside headerBounds and checked on release, so the page changes only when
     * both press and release land on the header; it also picks the header label color.
     */
    public boolean headerTapped = false;

    /**
     * Current page: 0 shows cells 0 to 50, 1 shows cells 51 to 100 and 2 shows the operator
     * symbols; header releases cycle 0, 1, 2, 0.
     */
    public int rangeIndex = 0;

    /**
     * Loaded once from string resources in the constructor; recordLabel is the screen title, and
     * the other three name the pages the header switches to.
     */
    public String recordLabel;
    public String rangeOneLabel;
    public String rangeTwoLabel;
    public String symbolsLabel;

    /**
     * Grid geometry in world units: row r of a page is drawn at y = gridTop - rowHeight * r and
     * column c at x = cellLeft + columnWidth * c, so row 8 sits at 412 - 348 = 64.
     */
    public float gridTop = 412;
    public float rowHeight = 43.5f;
    public float columnWidth = 50;

    /**
     * largeScale is used for the title and smallScale for cells and the header label; cells are
     * measured and drawn at the same smallScale, so their bounds match the drawn text.
     */
    public float smallScale = 0.32f;
    public float largeScale = 0.34f;

    public float cellLeft = 35;

    /**
     * ARGB values for setColorInt: normalColor for idle cells and the header, highlightColor for a
     * held cell or header, whiteColor for the title.
     */
    public int normalColor = 0xFF0D4764;
    public int highlightColor = 0xFFFF0000;

    public int whiteColor = 0xFFFFFFFF;

    public Bounds headerBounds;
    /**
     * Hit boxes indexed by cell number, filled by measureBounds in render. All three pages reuse
     * the same grid positions, so only the current page's index range may be hit-tested.
     */
    public Bounds[] cellBounds;

    /**
     * True while a press that began on that cell is still held; such a cell is drawn in
     * highlightColor instead of normalColor.
     */
    public boolean[] cellSelected;

    public KidsMathGame game;

    public NumberPadScreen(KidsMathGame game) {

        super(game);

        this.game = game;

        viewport = new Viewport(surface, 320, 480);
        shapeRenderer = game.gameLoader;

        touchPoint = new Vector2();
        // Tap target that cycles rangeIndex, with a fixed width of 320 and a height of one
        // rowHeight.
        headerBounds = new Bounds(0, 0, 320, 43.5f);
        // cells 0-50 and 51-100 hold the numbers, the symbols follow from 101 on
        cellBounds = new Bounds[101 + SettingsFlags.operatorSymbols.length];
        // Same length as cellBounds, so any index that is valid for one is valid for the other.
        cellSelected = new boolean[101 + SettingsFlags.operatorSymbols.length];
        Arrays.fill(cellSelected, false);

        labelBuilder = new StringBuilder();

        recordLabel = this.game.getResources().getString(R.string.record_voice);
        rangeOneLabel = this.game.getResources().getString(R.string.range_one);
        rangeTwoLabel = this.game.getResources().getString(R.string.range_two);
        symbolsLabel = this.game.getResources().getString(R.string.symbols);
    }

    /**
     * Handles one frame of input. An active recorder panel takes every event, and the grid
     * underneath sees none until the panel closes.
     */
    @Override
    public void update(float deltaTime) {

        VoiceRecorderState recorder = KidsMathGame.voiceRecorderState;

        if (recorder.active) {

            // The panel branch uses the input lists, viewport and touch point kept on the shared
            // recorder state, not the fields of this screen.
            recorder.touchEvents = ((Input) recorder.game.input).getTouchEvents();

            recorder.keyEvents = ((Input) recorder.game.input).getKeyEvents();

            for (int i = 0; i < recorder.keyEvents.size(); i++) {

                KeyEvent event = recorder.keyEvents.get(i);
                recorder.keyEvent = event;

                // the back key closes the panel unless audio is busy
                if (event.type == 1 && event.keyCode == 4 && !recorder.recording && !recorder.playing) {

                    recorder.active = false;
                }
            }

            for (int i = 0; i < recorder.touchEvents.size(); i++) {

                TouchEvent event = recorder.touchEvents.get(i);
                recorder.touchEvent = event;

                // A type 0 event only arms a button: both flags are cleared, then at most one is
                // set for the button under the point, and continue moves on to the next event.
                if (event.type == 0) {

                    recorder.touchPoint.x = event.x;
                    recorder.touchPoint.y = event.y;

                    recorder.viewport.screenToWorld(recorder.touchPoint);

                    recorder.playPressed = false;
                    recorder.recordPressed = false;

                    if (Collisions.pointInBounds(recorder.playBounds, recorder.touchPoint)) {

                        recorder.playPressed = true;
                        continue;
                    }

                    if (Collisions.pointInBounds(recorder.recordBounds, recorder.touchPoint)) {

                        recorder.recordPressed = true;
                        continue;
                    }
                }

                // A type 1 event acts only if the same button was armed and the point is still
                // inside it, and only while nothing is recording or playing.
                if (recorder.touchEvent.type == 1) {

                    recorder.touchPoint.x = recorder.touchEvent.x;
                    recorder.touchPoint.y = recorder.touchEvent.y;

                    recorder.viewport.screenToWorld(recorder.touchPoint);

                    if (recorder.playPressed && Collisions.pointInBounds(recorder.playBounds, recorder.touchPoint)
                            && !recorder.recording && !recorder.playing) {

                        // Without soundDirPath no file path can be built, so a message is posted
                        // instead and no audio object is touched.
                        if (KidsMathGame.soundDirPath != null) {

                            recorder.playing = true;
                            // playTime restarts at zero; render adds deltaTime to it and ends
                            // playback once it exceeds maxDuration.
                            recorder.playTime = 0;
                            // Raised before the attempt, so it stays raised even when newMusic or
                            // play throws.
                            SettingsFlags.audioChanged = true;

                            try {

                                // elapsed holds the cell index, so cell 51 uses soundDirPath + prefix
                                // + "51.3gp" and the first symbol uses "...101.3gp". Play and
                                // record of one cell share the same file.
                                recorder.filePath = KidsMathGame.soundDirPath + KidsMathGame.filePrefix
                                        + recorder.elapsed + ".3gp";

                                recorder.music = recorder.game.audioHost.newMusic(recorder.filePath);

                                ((AudioPlayer) recorder.music).play();

                            } catch (Exception e) {

                                Log.e(VoiceRecorderState.class.getName(), e.toString());
                                // nothing plays, so no progress is shown
                                recorder.playing = false;
                            }

                        } else {

                            String message = recorder.game.getResources().getString(R.string.audio_dir_error);

                            // The text comes from the audio_dir_error string and is handed to
                            // ToastRunnable through the game's handler.
                            recorder.game.handler.post(new ToastRunnable(recorder, message));
                        }

                    } else if (recorder.recordPressed && Collisions.pointInBounds(recorder.recordBounds, recorder.touchPoint)
                            && !recorder.recording && !recorder.playing) {

                        if (KidsMathGame.soundDirPath != null) {

                            SettingsFlags.audioChanged = true;

                            recorder.filePath = KidsMathGame.soundDirPath + KidsMathGame.filePrefix
                                    + recorder.elapsed + ".3gp";

                            // Android's MediaRecorder needs this order: audio source, then output
                            // format, then output file and encoder, then prepare and start;
                            // calling them out of order throws.
                            recorder.mediaRecorder = new MediaRecorder();
                            recorder.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            recorder.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                            recorder.mediaRecorder.setOutputFile(recorder.filePath);
                            recorder.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                            try {

                                // prepare must succeed before start. On failure the instance is
                                // released and dropped at once, so no half-set-up recorder is
                                // kept.
                                recorder.mediaRecorder.prepare();
                                recorder.mediaRecorder.start();

                            } catch (Exception e) {

                                Log.e(VoiceRecorderState.class.getName(), "prepare() failed");
                                recorder.mediaRecorder.release();
                                recorder.mediaRecorder = null;
                            }

                            // recordTime starts at zero, and render stops the recorder once it
                            // passes maxDuration. A recorder that failed to start records nothing.
                            recorder.recording = recorder.mediaRecorder != null;
                            recorder.recordTime = 0;

                        } else {

                            String message = recorder.game.getResources().getString(R.string.audio_dir_error);

                            recorder.game.handler.post(new ToastRunnable(recorder, message));
                        }

                    } else if (!recorder.recording && !recorder.playing) {

                        // Reached when the release did not complete an armed button. The panel
                        // closes only while idle, so a tap elsewhere cannot cut off audio in
                        // progress.
                        recorder.active = false;
                    }

                    // Both arms are cleared after every release, so the next action needs a fresh
                    // press.
                    recorder.playPressed = false;
                    recorder.recordPressed = false;
                }
            }

        } else {

            touchEvents = ((Input) ((GameActivity) sink).input).getTouchEvents();

            keyEvents = ((Input) ((GameActivity) sink).input).getKeyEvents();

            // Key events are handled before touches, so the back key takes effect ahead of any
            // taps in the same frame.
            int len = keyEvents.size();

            for (int i = 0; i < len; i++) {

                keyEvent = keyEvents.get(i);

                // the back key returns to the menu
                if (keyEvent.type == 1 && keyEvent.keyCode == 4) {

                    Assets.playSound(Assets.clickSound);


                    // optionsScreen.show() prepares that screen before sink.accept hands control
                    // to it; the return stops this screen from handling the rest of this frame's
                    // events.
                    KidsMathGame.optionsScreen.show();

                    sink.accept(KidsMathGame.optionsScreen);

                    return;
                }
            }

            len = touchEvents.size();

            for (int i = 0; i < len; i++) {

                touchEvent = touchEvents.get(i);

                // A press first clears the current page's flags, then arms either the header or at
                // most one cell; break stops at the first cell whose bounds hold the point.
                if (touchEvent.type == 0) {

                    touchPoint.x = touchEvent.x;
                    touchPoint.y = touchEvent.y;

                    viewport.screenToWorld(touchPoint);

                    headerTapped = false;

                    // Only the current page's slice of cellSelected is cleared, which is the same
                    // slice that a press can arm.
                    if (rangeIndex == 0) {

                        for (int j = 0; j < 51; j++) {

                            cellSelected[j] = false;
                        }

                    } else if (rangeIndex == 1) {

                        for (int j = 0; j < 50; j++) {

                            cellSelected[51 + j] = false;
                        }

                    } else {

                        for (int j = 0; j < SettingsFlags.operatorSymbols.length; j++) {

                            cellSelected[101 + j] = false;
                        }
                    }

                    // Header hits take priority, so a press on the header arms no cell.
                    if (Collisions.pointInBounds(headerBounds, touchPoint)) {

                        headerTapped = true;

                    } else if (rangeIndex == 0) {

                        for (int j = 0; j < 51; j++) {

                            if (Collisions.pointInBounds(cellBounds[j], touchPoint)) {

                                cellSelected[j] = true;
                                break;
                            }
                        }

                    } else if (rangeIndex == 1) {

                        for (int j = 0; j < 50; j++) {

                            if (Collisions.pointInBounds(cellBounds[51 + j], touchPoint)) {

                                cellSelected[51 + j] = true;
                                break;
                            }
                        }

                    } else {

                        for (int j = 0; j < SettingsFlags.operatorSymbols.length; j++) {

                            if (Collisions.pointInBounds(cellBounds[101 + j], touchPoint)) {

                                cellSelected[101 + j] = true;
                                break;
                            }
                        }
                    }

                } else if (touchEvent.type == 1) {

                    // A release acts only on what the matching press armed: the header if
                    // headerTapped is set, or a cell whose flag is set and whose bounds still hold
                    // the point.
                    touchPoint.x = touchEvent.x;
                    touchPoint.y = touchEvent.y;

                    viewport.screenToWorld(touchPoint);

                    if (headerTapped && Collisions.pointInBounds(headerBounds, touchPoint)) {

                        Assets.playSound(Assets.clickSound);

                        // For example, rangeIndex 2 becomes 3 and is wrapped back to 0, returning
                        // to the first number page.
                        rangeIndex++;

                        if (rangeIndex == 3) {

                            rangeIndex = 0;
                        }
                    }

                    // This reads rangeIndex as already updated by the header step above.
                    if (rangeIndex == 0) {

                        for (int j = 0; j < 51; j++) {

                            if (cellSelected[j]) {

                                if (Collisions.pointInBounds(cellBounds[j], touchPoint)) {

                                    Assets.playSound(Assets.clickSound);

                                    // The click plays even when requestAudioPermissions() is false; only
                                    // the panel stays closed.
                                    if (game.requestAudioPermissions()) {

                                        // fileName becomes the panel title and elapsed the cell
                                        // index that goes into the audio file name, so cell 7 gets
                                        // the title "7" and elapsed 7. Setting active hands input
                                        // to the panel from the next update.
                                        KidsMathGame.voiceRecorderState.fileName =
                                                TextUtil.concat("", j);

                                        KidsMathGame.voiceRecorderState.elapsed = j;

                                        KidsMathGame.voiceRecorderState.active = true;
                                    }

                                    // break stops at the first matching cell, so a release opens
                                    // the panel for at most one cell.
                                    break;
                                }
                            }
                        }
                    } else if (rangeIndex == 1) {

                        for (int j = 0; j < 50; j++) {

                            if (cellSelected[51 + j]) {

                                if (Collisions.pointInBounds(cellBounds[51 + j], touchPoint)) {

                                    Assets.playSound(Assets.clickSound);

                                    if (game.requestAudioPermissions()) {

                                        // On the second page j counts from 0, so j = 4 opens cell
                                        // 55 with the title "55".
                                        KidsMathGame.voiceRecorderState.fileName =
                                                TextUtil.concat("", 51 + j);

                                        KidsMathGame.voiceRecorderState.elapsed = 51 + j;

                                        KidsMathGame.voiceRecorderState.active = true;
                                    }

                                    break;
                                }
                            }
                        }
                    } else {

                        for (int j = 0; j < SettingsFlags.operatorSymbols.length; j++) {

                            if (cellSelected[101 + j]) {

                                if (Collisions.pointInBounds(cellBounds[101 + j], touchPoint)) {

                                    Assets.playSound(Assets.clickSound);

                                    if (game.requestAudioPermissions()) {

                                        // Symbols show their own text as the panel title, while
                                        // numbers go through TextUtil.concat.
                                        KidsMathGame.voiceRecorderState.fileName = SettingsFlags.operatorSymbols[j];

                                        KidsMathGame.voiceRecorderState.elapsed = 101 + j;

                                        KidsMathGame.voiceRecorderState.active = true;
                                    }

                                    break;
                                }
                            }
                        }
                    }

                    // A release ends the gesture: the header flag and the current page's flags are
                    // cleared, so a held highlight is gone on the next render.
                    headerTapped = false;

                    if (rangeIndex == 0) {
                        for (int j = 0; j < 51; j++) {
                            cellSelected[j] = false;
                        }

                    } else if (rangeIndex == 1) {

                        for (int j = 0; j < 50; j++) {

                            cellSelected[51 + j] = false;
                        }

                    } else {

                        for (int j = 0; j < SettingsFlags.operatorSymbols.length; j++) {

                            cellSelected[101 + j] = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the background and title, lays out cells if needed, draws the current page and the
     * header label, then draws the recorder panel on top and advances its timers.
     */
    @Override
    public void render(float deltaTime) {

        GL10 gl = surface.gl;

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        viewport.apply();

        gl.glClearColor(1, 1, 1, 1);
        gl.glEnable(GL10.GL_TEXTURE_2D);

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        shapeRenderer.begin(Assets.loadMenuAtlas());

        // Five bands 43.5 high are centered at 21.75 + 87i, that is 21.75, 108.75, 195.75, 282.75
        // and 369.75, leaving one rowHeight of gap between them; the top band at 457.5 is 45 high.
        for (int i = 0; i < 5; i++) {

            shapeRenderer.draw(160, (43.5f * (i * 2)) + 21.75f, 320, 43.5f, Assets.volumeOnRegion);
        }

        shapeRenderer.draw(160, 457.5f, 320, 45, Assets.volumeOffRegion);

        shapeRenderer.end();

        Assets.boldFont.setColorInt(whiteColor);

        Assets.boldFont.scaleY = largeScale;
        Assets.boldFont.scaleX = largeScale;

        // The title is centered at x 160, one line height below the top of the 480-high world.
        Assets.boldFont.drawCenteredX(recordLabel, 160,
                480 - Assets.boldFont.getLineHeight());

        Assets.boldFont.end();

        Assets.boldFont.setColorInt(normalColor);

        Assets.boldFont.scaleY = smallScale;
        Assets.boldFont.scaleX = smallScale;

        // Measures every cell of all three pages, not only the current one, so switching pages
        // needs no new layout. Each page restarts at row 0, column 0.
        if (layoutPending) {

            row = 0;
            column = 0;

            for (int i = 0; i < 51; i++) {

                labelBuilder.setLength(0);

                cellBounds[i] = Assets.boldFont.measureBounds(labelBuilder.append(i),
                        cellLeft + (column * columnWidth), gridTop - rowHeight * row);

                // (i + 1) % columns == 0 marks the last cell of a row, so after i = 5 the next
                // cell goes to row 1, column 0.
                if ((i + 1) % columns == 0) {

                    row++;
                    column = 0;

                } else {

                    column++;
                }
            }

            row = 0;
            column = 0;

            // Second page: index 51 + i, with i = 0 placed at the same spot as cell 0.
            for (int i = 0; i < 50; i++) {

                labelBuilder.setLength(0);

                cellBounds[51 + i] = Assets.boldFont.measureBounds(labelBuilder.append(51 + i),
                        cellLeft + (column * columnWidth), gridTop - rowHeight * row);

                if ((i + 1) % columns == 0) {

                    row++;
                    column = 0;

                } else {

                    column++;
                }
            }

            row = 0;
            column = 0;

            for (int i = 0; i < SettingsFlags.operatorSymbols.length; i++) {

                labelBuilder.setLength(0);

                cellBounds[101 + i] = Assets.boldFont.measureBounds(labelBuilder.append(
                        SettingsFlags.operatorSymbols[i]),
                        cellLeft + (column * columnWidth), gridTop - rowHeight * row);

                if ((i + 1) % columns == 0) {

                    row++;
                    column = 0;

                } else {

                    column++;
                }
            }

            // Cleared so later frames reuse the stored bounds until show sets it again.
            layoutPending = false;
        }

        // First of two passes over the same page: this one draws unselected cells in normalColor
        // and the next draws selected ones in highlightColor, since the font color is set once per
        // batch before end.
        row = 0;
        column = 0;

        if (rangeIndex == 0) {

            for (int i = 0; i < 51; i++) {

                if (!cellSelected[i]) {

                    labelBuilder.setLength(0);

                    Assets.boldFont.drawCenteredText(labelBuilder.append(i),
                            cellLeft + (column * columnWidth), gridTop - rowHeight * row);
                }

                if ((i + 1) % columns == 0) {

                    row++;
                    column = 0;

                } else {

                    column++;
                }
            }

        } else if (rangeIndex == 1) {

            for (int i = 0; i < 50; i++) {

                if (!cellSelected[51 + i]) {

                    labelBuilder.setLength(0);

                    Assets.boldFont.drawCenteredText(labelBuilder.append(51 + i),
                            cellLeft + (column * columnWidth), gridTop - rowHeight * row);
                }

                if ((i + 1) % columns == 0) {

                    row++;
                    column = 0;

                } else {

                    column++;
                }
            }

        } else {

            for (int i = 0; i < SettingsFlags.operatorSymbols.length; i++) {

                if (!cellSelected[101 + i]) {

                    labelBuilder.setLength(0);

                    Assets.boldFont.drawCenteredText(labelBuilder.append(SettingsFlags.operatorSymbols[i]),
                            cellLeft + (column * columnWidth), gridTop - rowHeight * row);
                }

                if ((i + 1) % columns == 0) {

                    row++;
                    column = 0;

                } else {

                    column++;
                }
            }
        }

        Assets.boldFont.end();

        // The selected pass walks the grid in the same way, so a highlighted label lands exactly
        // where its normal one would be.
        Assets.boldFont.setColorInt(highlightColor);

        Assets.boldFont.scaleY = smallScale;
        Assets.boldFont.scaleX = smallScale;

        row = 0;
        column = 0;

        if (rangeIndex == 0) {

            for (int i = 0; i < 51; i++) {

                if (cellSelected[i]) {

                    labelBuilder.setLength(0);

                    Assets.boldFont.drawCenteredText(labelBuilder.append(i),
                            cellLeft + (column * columnWidth), gridTop - rowHeight * row);
                }

                if ((i + 1) % columns == 0) {

                    row++;
                    column = 0;

                } else {

                    column++;
                }
            }

        } else if (rangeIndex == 1) {

            for (int i = 0; i < 50; i++) {

                if (cellSelected[51 + i]) {

                    labelBuilder.setLength(0);

                    Assets.boldFont.drawCenteredText(labelBuilder.append(51 + i),
                            cellLeft + (column * columnWidth), gridTop - rowHeight * row);
                }

                if ((i + 1) % columns == 0) {

                    row++;
                    column = 0;

                } else {

                    column++;
                }
            }

        } else {

            for (int i = 0; i < SettingsFlags.operatorSymbols.length; i++) {

                if (cellSelected[101 + i]) {

                    labelBuilder.setLength(0);

                    Assets.boldFont.drawCenteredText(labelBuilder.append(SettingsFlags.operatorSymbols[i]),
                            cellLeft + (column * columnWidth), gridTop - rowHeight * row);
                }

                if ((i + 1) % columns == 0) {

                    row++;
                    column = 0;

                } else {

                    column++;
                }
            }
        }

        Assets.boldFont.end();

        // The header label turns highlightColor while a press that began on it is held.
        if (!headerTapped) {

            Assets.boldFont.setColorInt(normalColor);

        } else {

            Assets.boldFont.setColorInt(highlightColor);
        }

        Assets.boldFont.scaleY = smallScale;
        Assets.boldFont.scaleX = smallScale;

        // The label names the page a header tap switches to: page 0 shows rangeTwoLabel, page 1
        // symbolsLabel and page 2 rangeOneLabel, each drawn at y 4.
        if (rangeIndex == 0) {

            Assets.boldFont.drawCenteredX(rangeTwoLabel, 160, 4);

        } else if (rangeIndex == 1) {

            Assets.boldFont.drawCenteredX(symbolsLabel, 160, 4);

        } else {

            Assets.boldFont.drawCenteredX(rangeOneLabel, 160, 4);
        }

        Assets.boldFont.end();

        VoiceRecorderState recorder = KidsMathGame.voiceRecorderState;

        // The timers advance inside this block, so they run only while the panel is active and
        // frames are rendered.
        if (recorder.active) {

            if (recorder.playing) {

                recorder.playTime += deltaTime;
            }

            // Here playback ends once playTime exceeds maxDuration, and the music is then stopped
            // and disposed.
            if (recorder.playTime > recorder.maxDuration) {

                recorder.playing = false;
                recorder.playTime = 0;

                if (recorder.music != null) {

                    ((AudioPlayer) recorder.music).stop();
                    ((AudioPlayer) recorder.music).dispose();
                }
            }

            if (recorder.recording) {

                recorder.recordTime += deltaTime;
            }

            // Recording ends the same way. MediaRecorder.stop can throw when no valid audio was
            // captured, so it is caught and release still runs.
            if (recorder.recordTime > recorder.maxDuration) {

                recorder.recording = false;
                recorder.recordTime = 0;

                try {

                    recorder.mediaRecorder.stop();

                } catch (Exception e) {

                    Log.e(VoiceRecorderState.class.getName(), "stop() failed");
                }

                recorder.mediaRecorder.release();
                recorder.mediaRecorder = null;
            }

            // Panel background, then the play and record buttons, then any progress bar, all in
            // one batch.
            recorder.batch.begin(Assets.loadMenuAtlas());

            recorder.batch.draw(160, 285, 280, 150, Assets.characterRegion);

            Bounds play = recorder.playBounds;

            // a pressed button is drawn slightly smaller
            if (recorder.playPressed) {

                // A pressed button shrinks by 5 in each dimension while its center stays at
                // position plus half of its size.
                recorder.batch.draw(play.position.x + play.width / 2, play.height / 2 + play.position.y,
                        play.width - 5, play.height - 5, Assets.soundOnRegion);

            } else {

                recorder.batch.draw(play.width / 2 + play.position.x, play.height / 2 + play.position.y,
                        play.width, play.height, Assets.soundOnRegion);
            }

            Bounds record = recorder.recordBounds;

            if (recorder.recordPressed) {

                recorder.batch.draw(record.position.x + record.width / 2, record.height / 2 + record.position.y,
                        record.width - 5, record.height - 5, Assets.soundOffRegion);

            } else {

                recorder.batch.draw(record.width / 2 + record.position.x, record.height / 2 + record.position.y,
                        record.width, record.height, Assets.soundOffRegion);
            }

            if (recorder.playing) {

                // The bar is playTime * progressScale wide and centered at barWidth / 2 + 36, so
                // its left edge stays at x 36: a width of 100 spans 36 to 136.
                float barWidth = recorder.playTime * recorder.progressScale;

                recorder.batch.draw(barWidth / 2 + 36, 228, barWidth, 6, Assets.progressTrackRegion);
            }

            if (recorder.recording) {

                float barWidth = recorder.recordTime * recorder.progressScale;

                // Recording uses the same bar with the dim region. Only one bar can show, because
                // each action starts only when neither is running.
                recorder.batch.draw(barWidth / 2 + 36, 228, barWidth, 6, Assets.progressTrackDimRegion);
            }

            recorder.batch.end();

            Assets.regularFont.setColorInt(recorder.textColor);

            Assets.regularFont.scaleY = 0.2f;
            Assets.regularFont.scaleX = 0.2f;

            // Each caption is centered on its button, 8 units below the button's position.y.
            Assets.regularFont.drawCentered("play", recorder.playBounds.width / 2 + recorder.playBounds.position.x,
                    recorder.playBounds.position.y - 8);

            Assets.regularFont.drawCentered("rec", recorder.recordBounds.width / 2 + recorder.recordBounds.position.x,
                    recorder.recordBounds.position.y - 8);

            Assets.regularFont.end();

            Assets.boldFont.setColorInt(recorder.textColor);

            Assets.boldFont.scaleY = recorder.textScale;
            Assets.boldFont.scaleX = recorder.textScale;

            // fileName, set when the cell was opened, is drawn as the panel title.
            Assets.boldFont.drawCentered(recorder.fileName, 160, 328);

            Assets.boldFont.end();
        }

        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }

    /**
     * Forces a fresh layout on the next render, calls game.showBanner(false), and returns this
     * screen to the caller.
     */
    @Override
    public Screen show() {

        layoutPending = true;

        game.showBanner(false);

        return this;
    }
}

package sudoku.ui;

import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.sudoku.GameMIDlet;

public final class GameScreen extends BaseCanvas {
	private final static int ACCUMULATOR_LIMIT = 150;
	private final static int ANIM_STEP = 50;
	private final static int TAB_MAIN = 0;
	private final static int TAB_LEVELS = 1;
	private final static int TAB_OPTIONS = 2;
	private final static int TAB_CHOICE = 3;
	private final static int TAB_TEXT_MENU = 5;
	private final static int TAB_TEXT_A = 6;
	private final static int TAB_TEXT_B = 7;
	private final static int TAB_ABOUT = 9;
	private final static int TAB_STATS = 10;
	private final static int TAB_NAME = 12;
	private final static int TAB_ONLINE = 13;
	private final static int TAB_RECORDS = 15;
	private final static int TAB_DEBUG = 16;

	public GameMIDlet midlet;

	public static StringBuffer answerBuffer = new StringBuffer();
	public static StringBuffer noteBuffer = new StringBuffer();
	public boolean running = false;
	public static long accumulatedTime;
	public long lastFrameTime = 0;
	public static MultiTapInput textInput = new MultiTapInput(
			"0^1^ABC2^DEF3^GHI4^JKL5^MNO6^PQRS7^TUV8^WXYZ9");
	public int menuX = 13;
	public String[] menuEntries;
	public int selectedMenuIndex = 0;
	public int listIndex = 0;
	public int scrollOffset = 0;
	public boolean exitRequest = false;
	public int screenState = 0;
	public boolean areaFocused = false;
	public short[][] wrappedText;
	public int visibleLines = 0;

	public static final char[] CHEAT_CODE_A;

	public static final char[] CHEAT_CODE_B;

	public int cheatProgressA = 0;
	public int cheatProgressB = 0;

	public static final int[][] ARROW_DRAW_BOUNDS;

	public TextRenderer font;
	public String[] localizedText;
	public Image background;
	public Image arrowDecor;
	public Image buttonIcons;
	public int levelSelectIndex = 0;
	public String playerName = "";
	private boolean showPrimaryText = true;
	public int listScroll = 0;
	public int listHeight = 0;
	public boolean scrollable = false;
	public int blinkTick = 0;
	public int focusedSlot = 0;
	public int arrowPhase = 0;
	public int playerRank = 0;
	public byte totalEntries = 0;
	public String[] tierLabels;
	public String[] playerNames;
	public int[] rankingPoints;
	public long[] timeRecords;
	public int[] rankingMoves;
	public int scrollMax = 0;
	public int scrollHandleHeight = 0;
	public int scrollSpan = 0;

	static {
		CHEAT_CODE_A = new char[] { '1', '4', '7', '8', '9', '6', '3', '2' };
		CHEAT_CODE_B = new char[] { '1', '2', '3', '6', '9', '8', '7', '4' };
		ARROW_DRAW_BOUNDS = new int[][] { { 13, 2, 9, 13 }, { 21, 2, 9, 13 },
				{ 0, 8, 13, 9 }, { 0, 0, 13, 9 } };
	}

	public GameScreen(GameMIDlet parentMIDlet) {
		midlet = parentMIDlet;
	}

	public final void keyPressed(int keyNum) {
		textInput.press(keyNum);
	}

	public final void changeTab(int tabId) {
		selectedMenuIndex = 0;
		listIndex = 0;
		arrowPhase = 0;
		scrollOffset = 0;
		exitRequest = false;
		visibleLines = 0;

		// the rankings show once parseRecords has them
		if (tabId != TAB_RECORDS)
			screenState = tabId;

		boolean cancelled = false;
		if (tabId == TAB_RECORDS) {
			if (midlet.savedName.equals(""))
				midlet.savedName = requestName();

			if (midlet.savedName == null) {
				midlet.savedName = "";
				cancelled = true;
			}
			midlet.saveGame();
			if (!cancelled) {
				if (!midlet.savedName.equals(""))
					syncScores();
				else {
					int selected = Dialog.show(midlet.messages[1], font,
							13015614, 1, buttonIcons, null);
					if (selected == 1) {
						screenState = TAB_NAME;
						focusedSlot = 0;
						areaFocused = true;
						textInput.setTextMode(true);
						textInput.textBuffer.append(midlet.savedName);
					} else
						screenState = TAB_MAIN;
				}
			} else
				screenState = TAB_MAIN;
		}
		menuEntries = buildMenu(screenState);
	}

	public final void loadAssets() {
		try {
			ProgressBar loadingScreen = new ProgressBar(this, 8, 140, null, midlet.font);
			loadingScreen.icon = midlet.splashImages[0];
			long throttleTimer = System.currentTimeMillis();
			background = ResourceLoader.getInstance().loadImage("menubg.png");

			String[] toPreload = { "menubg.png", "iconos.png", "bArrow.png" };
			ResourceLoader.getInstance().preload(toPreload);

			Utils.loadLines("menuTexts.data");
			localizedText = Utils.lines;
			GameMIDlet.setTexts(localizedText);
			// the menu is shown again as soon as the loading screen stops
			menuEntries = buildMenu(TAB_MAIN);

			font = midlet.font;
			ResourceLoader.getInstance().release("menubg.png");
			arrowDecor = ResourceLoader.getInstance().loadImage("bArrow.png");
			ResourceLoader.getInstance().release("bArrow.png");
			buttonIcons = ResourceLoader.getInstance().loadImage("iconos.png");
			ResourceLoader.getInstance().release("iconos.png");

			// keep the splash on screen for at least 2.5 seconds
			while (System.currentTimeMillis() - throttleTimer < 2500) {
			}
			loadingScreen.stop();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void releaseAssets() {
		localizedText = null;
		font = null;
		background = null;
		arrowDecor = null;
		System.gc();
	}

	private int findNextLevel() {
		int i = 0;
		while (i < midlet.levels.length && midlet.levels[i][1] != 2)
			i++;
		if (i >= midlet.levels.length) {
			i = 0;
			while (i < midlet.levels.length && midlet.levels[i][1] != 0)
				i++;
			if (i >= midlet.levels.length)
				i = 0;
		}
		return i;
	}

	private void handleKeys() {
		while (textInput.hasPending) {
			char keyChar = textInput.poll();
			if (textInput.lastType != 0)
				continue;
			if (screenState != TAB_DEBUG && keyChar == '0' && midlet.cheatA) {
				screenState = TAB_DEBUG;
				wrappedText = font.wrapText(answerBuffer.toString()
						.toCharArray(), 88);
				visibleLines = 85 / (font.lineHeight + font.spacing);
				return;
			}

			switch (screenState) {
			case TAB_MAIN:
			case TAB_OPTIONS:
			case TAB_TEXT_MENU:
			case TAB_ONLINE:
				// cheat sequences
				if (keyChar == CHEAT_CODE_A[cheatProgressA]) {
					if (++cheatProgressA >= CHEAT_CODE_A.length) {
						midlet.cheatA = !midlet.cheatA;
						cheatProgressA = 0;
					}
				} else
					cheatProgressA = 0;
				if (keyChar == CHEAT_CODE_B[cheatProgressB]) {
					if (++cheatProgressB >= CHEAT_CODE_B.length) {
						midlet.cheatB = !midlet.cheatB;
						cheatProgressB = 0;
					}
				} else
					cheatProgressB = 0;

				// keys
				switch (keyChar) {
				case '\0':
				case '\u0002':
				case '5':
					if (screenState == TAB_TEXT_MENU) {
						if (menuEntries[selectedMenuIndex]
								.equals(localizedText[29])) {
							screenState = TAB_TEXT_B;
							wrappedText = font.wrapText(localizedText[32]
									.toCharArray(), 98);
							visibleLines = 85 / (font.lineHeight + font.spacing);
							scrollOffset = 0;
						} else if (menuEntries[selectedMenuIndex]
								.equals(localizedText[30])) {
							screenState = TAB_TEXT_A;
							wrappedText = font.wrapText(localizedText[31]
									.toCharArray(), 98);
							visibleLines = 85 / (font.lineHeight + font.spacing);
							scrollOffset = 0;
						}
					} else if (screenState == TAB_ONLINE) {
						if (menuEntries[selectedMenuIndex]
								.equals(localizedText[42])) {
							computeProgress();
							screenState = TAB_STATS;
						} else if (menuEntries[selectedMenuIndex]
								.equals(localizedText[41]))
							fetchRecords();
						else if (menuEntries[selectedMenuIndex]
								.equals(localizedText[44]))
							syncScores();
					} else if (screenState == TAB_OPTIONS) {
						if (menuEntries[selectedMenuIndex]
								.equals(localizedText[16])) {
							selectedMenuIndex = GameMIDlet.lastLevel;
							scrollOffset = 0;
							arrowPhase = 0;
							wrappedText = font.wrapText(localizedText[25
									+ selectedMenuIndex].toCharArray(), 98);
							visibleLines = (147 - (((160 - font.lineHeight) >> 1) - 25
									+ font.lineHeight + 15))
									/ (font.lineHeight + font.spacing);

							screenState = TAB_CHOICE;
							menuEntries = buildMenu(TAB_CHOICE);
						} else if (menuEntries[selectedMenuIndex]
								.equals(localizedText[15])) {
							GameMIDlet.soundOn = !GameMIDlet.soundOn;
							midlet.saveGame();
							Dialog.show(localizedText[40], font, 13015614, 0,
									buttonIcons, null);
						} else if (menuEntries[selectedMenuIndex]
								.equals(localizedText[20])) {
							screenState = TAB_ABOUT;
							wrappedText = font.wrapText((localizedText[34]
									+ "\n\n V. " + GameMIDlet.version + "\n"
									+ localizedText[35]).toCharArray(), 88);
							visibleLines = 85 / (font.lineHeight + font.spacing);
							scrollOffset = 0;
						} else if (menuEntries[selectedMenuIndex]
								.equals(localizedText[22])) {
							selectedMenuIndex = 0;

							screenState = TAB_TEXT_MENU;
							menuEntries = buildMenu(TAB_TEXT_MENU);
						}
					} else if (screenState == TAB_MAIN) {
						if (menuEntries[selectedMenuIndex]
								.equals(localizedText[0])) {
							levelSelectIndex = findNextLevel();
							listIndex = levelSelectIndex;
							arrowPhase = 0;
							screenState = TAB_LEVELS;
						} else if (menuEntries[selectedMenuIndex]
								.equals(localizedText[1])) {
							midlet.nextScreen = 2;
							exitRequest = true;
							running = false;
						} else if (menuEntries[selectedMenuIndex]
								.equals(localizedText[2])) {
							selectedMenuIndex = 0;
							screenState = TAB_OPTIONS;
							menuEntries = buildMenu(TAB_OPTIONS);
						} else if (menuEntries[selectedMenuIndex]
								.equals(localizedText[3])) {
							midlet.saveGame();
							running = false;
							midlet.hintOn = false;
						} else if (menuEntries[selectedMenuIndex]
								.equals(localizedText[21])) {
							selectedMenuIndex = 0;

							if (midlet.savedName.equals("")) {
								int selected = Dialog.show(midlet.messages[2],
										font, 13015614, 1, buttonIcons, null);
								if (selected == 1) {
									midlet.savedName = requestName();

									boolean cancelled = false;
									if (midlet.savedName == null) {
										midlet.savedName = "";
										cancelled = true;
									}
									midlet.saveGame();
									if (!cancelled) {
										if (midlet.savedName.equals("")) {
											selected = Dialog.show(
													midlet.messages[1], font,
													13015614, 1, buttonIcons,
													null);
											if (selected == 1) {
												screenState = TAB_NAME;
												focusedSlot = 0;
												areaFocused = true;
												textInput.setTextMode(true);
												textInput.textBuffer
														.append(midlet.savedName);
											}
										} else if (midlet.score > midlet.bestScore) {
											selected = Dialog.show(
													midlet.messages[3], font,
													13015614, 1, buttonIcons,
													null);
											if (selected == 1)
												syncScores();
											else {
												screenState = TAB_ONLINE;
												menuEntries = buildMenu(screenState);
											}
										}
									}
								}
							} else if (midlet.score > midlet.bestScore) {
								int selected = Dialog.show(midlet.messages[3],
										font, 13015614, 1, buttonIcons, null);
								if (selected == 1)
									syncScores();
								else {
									screenState = TAB_ONLINE;
									menuEntries = buildMenu(screenState);
								}
							} else {
								screenState = TAB_ONLINE;
								menuEntries = buildMenu(screenState);
							}
						}
					}
					break;
				case '\u0001':
					selectedMenuIndex = 0;
					if (screenState == TAB_OPTIONS)
						screenState = TAB_MAIN;
					else if (screenState == TAB_TEXT_MENU)
						screenState = TAB_OPTIONS;
					else if (screenState == TAB_ONLINE)
						screenState = TAB_MAIN;
					menuEntries = buildMenu(screenState);
					break;
				case '\u0005':
				case '2':
					selectedMenuIndex--;
					if (selectedMenuIndex < 0)
						selectedMenuIndex = menuEntries.length - 1;
					break;
				case '\u0006':
				case '8':
					selectedMenuIndex++;
					if (selectedMenuIndex >= menuEntries.length)
						selectedMenuIndex = 0;
					break;
				}
				break;
			case TAB_LEVELS:
			case TAB_STATS:
				switch (keyChar) {
				case '\0':
				case '\u0002':
				case '5':
					if (screenState != TAB_STATS)
						if (GameMIDlet.hasFeature("sudoku")) {
							if (midlet.levels[listIndex][1] == 2) {
								int selected = Dialog.show(localizedText[33],
										font, 13015614, 1, buttonIcons, null);
								if (selected == 1) {
									midlet.nextScreen = 2;
									running = false;
									exitRequest = true;
								}
							} else {
								int selected = Dialog.show(localizedText[27]
										+ " " + (listIndex + 1) + ")"
										+ " " + localizedText[28], font,
										13015614, 1, buttonIcons, null);
								if (selected == 1) {
									midlet.nextScreen = 2;
									running = false;
									exitRequest = false;
									midlet.gamesStarted++;
									midlet.saveRecords();
								}
							}
						} else {
							midlet.gamesStarted++;
							midlet.saveRecords();
							midlet.nextScreen = 2;
							running = false;
						}
					break;
				case '\u0001':
					selectedMenuIndex = 0;
					if (screenState == TAB_LEVELS)
						screenState = TAB_MAIN;
					else
						screenState = TAB_ONLINE;
					break;
				case '\u0003':
				case '4':
					listIndex--;
					if (listIndex < 0)
						listIndex = 19;
					break;
				case '\u0004':
				case '6':
					listIndex++;
					if (listIndex >= 20)
						listIndex = 0;
					break;
				}
				break;
			case TAB_CHOICE:
				switch (keyChar) {
				case '\0':
				case '\u0002':
				case '5':
					GameMIDlet.lastLevel = selectedMenuIndex;
					midlet.saveGame();
					selectedMenuIndex = 0;
					screenState = TAB_OPTIONS;
					menuEntries = buildMenu(TAB_OPTIONS);
					break;
				case '\u0001':
					screenState = TAB_OPTIONS;
					menuEntries = buildMenu(screenState);
					break;
				case '\u0003':
					selectedMenuIndex--;
					if (selectedMenuIndex < 0)
						selectedMenuIndex = menuEntries.length - 1;
					scrollOffset = 0;
					if (screenState == TAB_CHOICE)
						wrappedText = font.wrapText(localizedText[25
								+ selectedMenuIndex].toCharArray(), 98);
					break;
				case '\u0004':
					selectedMenuIndex++;
					if (selectedMenuIndex >= menuEntries.length)
						selectedMenuIndex = 0;
					scrollOffset = 0;
					if (screenState == TAB_CHOICE)
						wrappedText = font.wrapText(localizedText[25
								+ selectedMenuIndex].toCharArray(), 98);
					break;
				case '\u0005':
				case '2':
					scrollOffset--;
					if (scrollOffset < 0)
						scrollOffset = 0;
					break;
				case '\u0006':
				case '8':
					scrollOffset++;
					if (scrollOffset + visibleLines > wrappedText.length + 1)
						scrollOffset = (wrappedText.length + 1) - visibleLines;
					if (scrollOffset < 0)
						scrollOffset = 0;
					break;
				}
				break;
			case TAB_TEXT_A:
			case TAB_TEXT_B:
			case TAB_ABOUT:
			case TAB_DEBUG:
				switch (keyChar) {
				case '\u0001':
					selectedMenuIndex = 0;
					if (screenState == TAB_DEBUG)
						screenState = TAB_MAIN;
					else if (screenState == TAB_ABOUT)
						screenState = TAB_OPTIONS;
					else
						screenState = TAB_TEXT_MENU;
					menuEntries = buildMenu(screenState);
					break;
				case '\u0005':
				case '2':
					scrollOffset--;
					if (scrollOffset < 0)
						scrollOffset = 0;
					break;
				case '\u0006':
				case '8':
					scrollOffset++;
					if (scrollOffset + visibleLines > wrappedText.length + 1)
						scrollOffset = (wrappedText.length + 1) - visibleLines;
					if (scrollOffset < 0)
						scrollOffset = 0;
					break;
				case '0':
					if (screenState == TAB_DEBUG) {
						showPrimaryText = !showPrimaryText;
						wrappedText = font.wrapText((showPrimaryText ? answerBuffer
								: noteBuffer).toString().toCharArray(), 88);
						visibleLines = 85 / (font.lineHeight + font.spacing);
					}
					break;
				}
				break;
			case TAB_NAME:
				switch (keyChar) {
				case '\0':
				case '\u0002':
				case '5':
					// highlighted item
					if (focusedSlot == 0) {
						if (!areaFocused) {
							areaFocused = true;
							textInput.setTextMode(true);
							textInput.textBuffer.append(playerName);
						} else {
							areaFocused = false;
							textInput.setTextMode(false);
							playerName = textInput.textBuffer.toString();
							focusedSlot = 1;
						}
					} else if (playerName != null && playerName.length() >= 3) {
						submitName();
					} else
						Dialog.show(midlet.messages[15], font, 13015614, 0,
								buttonIcons, null);
					break;
				case '\u0001':
				case '\t':
					if (areaFocused) {
						if (textInput.textBuffer.length() > 0)
							textInput.textBuffer
									.deleteCharAt(textInput.textBuffer.length() - 1);
					} else if (keyChar == '\u0001') {
						screenState = TAB_MAIN;
						menuEntries = buildMenu(screenState);
						playerName = "";
					}
					break;
				case '\u0005':
				case '2':
					focusedSlot--;
					if (focusedSlot < 0)
						focusedSlot = 1; // name and submit
					if (areaFocused) {
						areaFocused = false;
						textInput.setTextMode(false);
						playerName = textInput.textBuffer.toString();
					}
					break;
				case '\u0006':
				case '8':
					focusedSlot++;
					if (focusedSlot > 1)
						focusedSlot = 0;
					if (areaFocused) {
						areaFocused = false;
						textInput.setTextMode(false);
						playerName = textInput.textBuffer.toString();
					}
					break;
				}
				break;
			case TAB_RECORDS:
				switch (keyChar) {
				case '\u0001':
					selectedMenuIndex = 0;
					screenState = TAB_ONLINE;
					menuEntries = buildMenu(screenState);
					break;
				case '\u0005':
				case '2':
					if (scrollable) {
						listScroll -= 4;
						if (listScroll < 0)
							listScroll = 0;
					}
					break;
				case '\u0006':
				case '8':
					if (scrollable) {
						listScroll += 4;
						if (listScroll >= listHeight - 93)
							listScroll = Math.max(0, listHeight - 93);
					}
					break;
				}
				break;
			}
		}
	}

	private void computeProgress() {
		midlet.resetProgress();
		midlet.completedLevels = 0;
		midlet.score = 0;
		for (int i = 0; i < midlet.levels.length; i++) {
			if ((midlet.levels[i][2] > 0) || (midlet.levels[i][3] > 0)) {
				midlet.completedLevels++;
				midlet.score += midlet.levels[i][3];
			}
		}
	}

	private String[] buildMenu(int tab) {
		if (tab == TAB_CHOICE)
			return new String[] { localizedText[23], localizedText[24] };
		if (tab == TAB_MAIN) {
			if (GameMIDlet.hasFeature("sudoku")) {
				if (ServerTask.serverOn)
					return new String[] { localizedText[0], localizedText[1],
							localizedText[2], localizedText[21],
							localizedText[3] };
				else
					return new String[] { localizedText[0], localizedText[1],
							localizedText[2], localizedText[3] };
			} else if (ServerTask.serverOn)
				return new String[] { localizedText[0], localizedText[2],
						localizedText[21], localizedText[3] };
			else
				return new String[] { localizedText[0], localizedText[2],
						localizedText[3] };
		} else if (tab == TAB_TEXT_MENU) {
			return new String[] { localizedText[29], localizedText[30] };
		} else if (tab == TAB_ONLINE) {
			if (midlet.score == midlet.bestScore)
				return new String[] { localizedText[41], localizedText[42] };
			else
				return new String[] { localizedText[41], localizedText[42],
						localizedText[44] };
		} else if (tab == TAB_OPTIONS)
			return new String[] { localizedText[15], localizedText[16],
					localizedText[20], localizedText[22] };
		else
			return null;
	}

	private void advanceAnimation() {
		if ((screenState == TAB_CHOICE) || (screenState == TAB_LEVELS)
				|| (screenState == TAB_STATS)) {
			arrowPhase += ANIM_STEP * 2;
			if ((arrowPhase >> 10) > 3)
				arrowPhase = 0;
		}
		if (screenState == TAB_NAME)
			blinkTick += ANIM_STEP * 2;

	}

	public final void runLoop() {
		running = true;
		long elapsed = 0;
		while (running) {
			elapsed = (System.currentTimeMillis() - lastFrameTime);
			if ((elapsed - accumulatedTime) > ACCUMULATOR_LIMIT) {
				lastFrameTime += elapsed - accumulatedTime - ACCUMULATOR_LIMIT;
				elapsed -= elapsed - accumulatedTime - ACCUMULATOR_LIMIT;
			}

			handleKeys();

			while ((accumulatedTime < elapsed) && running) {
				accumulatedTime += ANIM_STEP;
				advanceAnimation();
			}

			update();

			canvas.serviceRepaints();

			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
			}
		}
		update();
		canvas.serviceRepaints();
	}

	public final void render(Graphics g) {
		clearScreen(g, 0);
		g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
		switch (screenState) {
		case TAB_MAIN:
		case TAB_OPTIONS:
		case TAB_TEXT_MENU:
		case TAB_ONLINE:
			drawMenuItems(g);
			break;
		case TAB_LEVELS:
			drawLevelInfo(g);
			break;
		case TAB_CHOICE:
			drawLevelSelect(g);
			break;
		case TAB_TEXT_A:
			drawTextPanel(g, menuX, 55, 31, scrollOffset);
			break;
		case TAB_TEXT_B:
			drawTextPanel(g, menuX, 55, 32, scrollOffset);
			break;
		case TAB_ABOUT:
			drawTextPanel(g, menuX, 55, 34, scrollOffset);
			break;
		case TAB_STATS:
			drawStats(g);
			break;
		case TAB_NAME:
			drawNameEntry(g);
			break;
		case TAB_RECORDS:
			drawRecords(g);
			break;
		case TAB_DEBUG:
			drawTextPanel(g, menuX, 55, 100, scrollOffset);
			break;
		}
		drawSoftKeys(g);
	}

	private void drawRecords(Graphics g) {
		font.drawText(g, midlet.messages[4], 64, 55 - font.lineHeight - 2,
				Graphics.HCENTER | Graphics.TOP);

		// the own entry is listed separately below the top five
		int visibleCount = playerRank > 5 ? totalEntries - 1 : totalEntries;

		int glyphW = font.measureText("A".toCharArray());
		int curY = 56;
		fillPanel(g, 6, 56, 106, 93, -2141945422);
		g.setColor(13434879);
		g.drawRect(5, 55, 105, 94);
		g.setClip(6, 56, 106, 93);
		int colWidth = 3; // digits
		if (playerRank > 999)
			colWidth = (String.valueOf(playerRank).length());
		for (int i = 0; i < visibleCount; i++) {
			if ((i + 1) == playerRank) {
				Utils.drawBeveledRect(g, 7, curY - listScroll, colWidth * glyphW + 6,
						(font.lineHeight + font.spacing) << 1, 13434879, 2);
				Utils.drawBeveledRect(g, 9 + (colWidth * glyphW + 6), curY - listScroll,
						128 - (colWidth * glyphW + 6) - 14 - 10,
						(font.lineHeight + font.spacing) << 1, 13434879, 2);
			} else {
				int bgColor = ((i % 2) == 0) ? 8808232 : 13015614;
				Utils.drawBeveledRect(g, 7, curY - listScroll, colWidth * glyphW + 6,
						(font.lineHeight + font.spacing) << 1, bgColor, 2);
				Utils.drawBeveledRect(g, 9 + (colWidth * glyphW + 6), curY - listScroll,
						128 - (colWidth * glyphW + 6) - 14 - 10,
						(font.lineHeight + font.spacing) << 1, bgColor, 2);
			}
			font.drawText(g, "" + (i + 1), 7 + ((colWidth * glyphW + 6) >> 1),
					curY - listScroll + 3, Graphics.HCENTER | Graphics.TOP);
			font.drawText(g, playerNames[i], 7 + (colWidth + 1) * glyphW + 3,
					curY - listScroll + 3, Graphics.LEFT | Graphics.TOP);
			curY += font.lineHeight + font.spacing;
			font.drawText(g, tierLabels[i], 10 + ((colWidth * glyphW) >> 1),
					curY - listScroll, Graphics.HCENTER | Graphics.TOP);
			String points = String.valueOf(rankingPoints[i]);
			font.drawText(g, points, 106, curY - listScroll,
					Graphics.RIGHT | Graphics.TOP);
			curY += font.lineHeight + font.spacing + 2;
		}
		if ((playerRank > 5) || (playerRank == 0)) {
			// own entry below the top list
			font.drawText(g, "...", 64, curY - listScroll,
					Graphics.HCENTER | Graphics.TOP);
			curY += font.lineHeight + font.spacing;
			Utils.drawBeveledRect(g, 7, curY - listScroll, colWidth * glyphW + 6,
					(font.lineHeight + font.spacing) << 1, 13434879, 2);
			Utils.drawBeveledRect(g, 9 + (colWidth * glyphW + 6), curY - listScroll,
					128 - (colWidth * glyphW + 6) - 14 - 10,
					(font.lineHeight + font.spacing) << 1, 13434879, 2);
			if (playerRank != 0)
				font.drawText(g, "" + playerRank,
						7 + ((colWidth * glyphW + 6) >> 1), curY - listScroll + 3,
						Graphics.HCENTER | Graphics.TOP);
			else
				font.drawText(g, "-", 7 + ((colWidth * glyphW + 6) >> 1), curY
						- listScroll + 3, Graphics.HCENTER | Graphics.TOP);

			font.drawText(g, playerNames[visibleCount],
					7 + (colWidth + 1) * glyphW + 3, curY - listScroll + 3,
					Graphics.LEFT | Graphics.TOP);
			curY += font.lineHeight + font.spacing;
			font.drawText(g, tierLabels[visibleCount],
					10 + ((colWidth * glyphW) >> 1), curY - listScroll,
					Graphics.HCENTER | Graphics.TOP);
			String points = String.valueOf(rankingPoints[visibleCount]);
			font.drawText(g, points, 106, curY - listScroll,
					Graphics.RIGHT | Graphics.TOP);
		}

		g.setClip(0, 0, 128, 160);
		if (scrollable) {
			// draw background
			g.setColor(0);
			g.fillRect(116, 54, 7, scrollHandleHeight + 2);
			g.setColor(8808232);
			g.fillRect(117, 55, 5, scrollHandleHeight);
			// draw actual bar
			g.setClip(117, 55, 5, scrollHandleHeight);
			g.setColor(13434879);
			g.fillRect(118, 56 + listScroll / (font.lineHeight + font.spacing)
					* scrollSpan, 3, scrollSpan);
			g.setClip(0, 0, 128, 160);
		}
		g.setClip(0, 0, 128, 160);
	}

	private void drawStats(Graphics g) {
		int posY = (160 - font.lineHeight * 6) >> 1;
		fillPanel(g, 10, posY, 108, font.lineHeight * 6, -2141945422);
		g.setColor(13434879);
		g.drawRect(10, posY, 108, font.lineHeight * 6);
		posY += font.lineHeight >> 1;
		font.drawText(g, localizedText[36], 64, posY,
				Graphics.HCENTER | Graphics.TOP);
		font.drawText(g, localizedText[37] + " " + midlet.gamesStarted, 64, posY
				+ font.lineHeight + (font.lineHeight >> 1),
				Graphics.HCENTER | Graphics.TOP);
		font.drawText(g, localizedText[38] + " " + midlet.completedLevels
				+ "/20", 64, posY + (font.lineHeight << 1)
				+ (font.lineHeight >> 1), Graphics.HCENTER | Graphics.TOP);
		font.drawText(g, localizedText[39] + " " + midlet.score, 64, posY
				+ font.lineHeight * 3 + (font.lineHeight >> 1),
				Graphics.HCENTER | Graphics.TOP);
		g.setClip(0, 0, 128, 160);
	}

	private void drawNameEntry(Graphics g) {
		int posY = (160 - ((font.lineHeight + font.spacing) << 2)) >> 1;
		int highlightY = focusedSlot == 1 ? posY
				+ ((font.lineHeight + font.spacing + 1) << 1) : posY;
		drawHighlightBar(g, highlightY, 0);

		font.drawText(g, midlet.messages[5], 15, posY,
				Graphics.LEFT | Graphics.TOP);
		if (areaFocused)
			g.setColor(16504980);
		else
			g.setColor(16764006);
		g.fillRect(8, posY + (font.lineHeight + font.spacing), 112,
				font.lineHeight + 2);
		if (areaFocused) {
			font.drawText(g, textInput.textBuffer.toString(), 64, posY
					+ (font.lineHeight + font.spacing + 1),
					Graphics.LEFT | Graphics.TOP);

			g.setColor(0);

			// blinking cursor
			if (((blinkTick >> 10) % 2) == 0)
				g.fillRect(65 + font.measureText(textInput.textBuffer.toString()
						.toCharArray()),
						posY + (font.lineHeight + font.spacing + 1), 2,
						font.lineHeight);
		} else {
			font.drawText(g, playerName, 64, posY
					+ (font.lineHeight + font.spacing + 1),
					Graphics.HCENTER | Graphics.TOP);
		}
		font.drawText(g, localizedText[45], 15, posY
				+ ((font.lineHeight + font.spacing + 1) << 1),
				Graphics.LEFT | Graphics.TOP);

		g.setClip(0, 0, 128, 160);
	}

	private void drawTextPanel(Graphics g, int x, int y, int txtId, int offset) {
		// draw frames
		String text = txtId == 100 && showPrimaryText ? answerBuffer.toString()
				: txtId == 100 ? noteBuffer.toString() : localizedText[txtId];
		if (txtId == 34)
			text = text + "\n\n V. " + GameMIDlet.version + "\n"
					+ localizedText[35];
		fillPanel(g, x, y, 128 - (x << 1), (160 - y) - 13, -2141945422);
		g.setColor(13434879);
		g.drawRect(x, y, 128 - (x << 1), (160 - y) - 13);
		g.setClip(0, 0, 128, 160);
		if (wrappedText.length > visibleLines)
			font.drawWrapped(g, text.toCharArray(), wrappedText, x + 3, y + 5,
					128 - ((x + 2) << 1), Graphics.TOP | Graphics.HCENTER,
					offset, visibleLines);
		else
			font.drawWrapped(g, text.toCharArray(), wrappedText, x + 3, y + 5
					+ ((160 - y - 13) >> 1)
					- ((wrappedText.length * (font.lineHeight + font.spacing)) >> 1),
					128 - ((x + 2) << 1), Graphics.TOP | Graphics.HCENTER,
					offset, visibleLines);
		// draw arrows
		if (wrappedText.length >= visibleLines) {
			g.setClip((128 - ARROW_DRAW_BOUNDS[3][2]) >> 1, y
					- ARROW_DRAW_BOUNDS[3][3], ARROW_DRAW_BOUNDS[3][2],
					ARROW_DRAW_BOUNDS[3][3]);
			g.drawImage(arrowDecor,
					((128 - ARROW_DRAW_BOUNDS[3][2]) >> 1)
							- ARROW_DRAW_BOUNDS[3][0], y - ARROW_DRAW_BOUNDS[3][3]
							- ARROW_DRAW_BOUNDS[3][1], Graphics.TOP | Graphics.LEFT);
			g.setClip((128 - ARROW_DRAW_BOUNDS[2][2]) >> 1, (y + ((160 - y) - 13) + 1),
					ARROW_DRAW_BOUNDS[2][2] + 1, ARROW_DRAW_BOUNDS[2][3] - 1);
			g
					.drawImage(arrowDecor, ((128 - ARROW_DRAW_BOUNDS[2][2]) >> 1) + 1
									- ARROW_DRAW_BOUNDS[2][0], (y + ((160 - y) - 13) + 1)
									- ARROW_DRAW_BOUNDS[2][1], Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, 128, 160);
	}

	private void drawLevelSelect(Graphics g) {
		drawSelectedItem(g);
		int y = ((160 - font.lineHeight) >> 1) - 25 + font.lineHeight + 15;
		drawTextPanel(g, menuX, y, 25 + selectedMenuIndex, scrollOffset);
	}

	private void drawSelectedItem(Graphics g) {
		int y = ((160 - font.lineHeight) >> 1) - 25;
		fillPanel(g, 4, y - 1, 119, font.lineHeight + 3, -2141945422);
		font.drawText(g, menuEntries[selectedMenuIndex], 64, y,
				Graphics.HCENTER | Graphics.TOP);
		// draw decoration
		g.setClip(64
				- (font.measureText(menuEntries[selectedMenuIndex].toCharArray()) >> 1)
				- 3
				- (arrowPhase >> 10)
				- ARROW_DRAW_BOUNDS[0][2],
				(y - 1) + ((font.lineHeight + 3 - ARROW_DRAW_BOUNDS[0][3]) >> 1),
				ARROW_DRAW_BOUNDS[0][2], ARROW_DRAW_BOUNDS[0][3]);
		g.drawImage(arrowDecor, 64
				- (font.measureText(menuEntries[selectedMenuIndex].toCharArray()) >> 1)
				- ARROW_DRAW_BOUNDS[0][2]
				- 3
				- (arrowPhase >> 10)
				- ARROW_DRAW_BOUNDS[0][0], ((y - 1) + ((font.lineHeight + 3 - ARROW_DRAW_BOUNDS[0][3]) >> 1))
				- ARROW_DRAW_BOUNDS[0][1], Graphics.TOP | Graphics.LEFT);
		g.setClip(67 + (arrowPhase >> 10)
				+ (font.measureText(menuEntries[selectedMenuIndex].toCharArray()) >> 1),
				(y - 1) + ((font.lineHeight + 3 - ARROW_DRAW_BOUNDS[0][3]) >> 1), ARROW_DRAW_BOUNDS[1][2],
				ARROW_DRAW_BOUNDS[1][3]);
		g.drawImage(arrowDecor, 67 + (arrowPhase >> 10)
				+ (font.measureText(menuEntries[selectedMenuIndex].toCharArray()) >> 1)
				- ARROW_DRAW_BOUNDS[1][0], ((y - 1) + ((font.lineHeight + 3 - ARROW_DRAW_BOUNDS[0][3]) >> 1))
				- ARROW_DRAW_BOUNDS[1][1], Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 128, 160);
	}

	private static void fillPanel(Graphics g, int x, int y, int w, int h,
			int argb) {
		DirectUtils.getDirectGraphics(g).fillPolygon(
				new int[] { x, x + w, x + w, x },
				0,
				new int[] { y, y, y + h, y + h },
				0,
				4,
				argb);
		g.setClip(0, 0, 128, 160);
	}

	private void drawSoftKeys(Graphics g) {
		midlet.drawFrame(g, 0, 0, 128, 160, true);
		if (screenState != TAB_TEXT_A && screenState != TAB_TEXT_B
				&& screenState != TAB_RECORDS && screenState != TAB_ABOUT
				&& screenState != TAB_STATS) {
			g.setClip(4, 160 - buttonIcons.getHeight() - 4,
					buttonIcons.getWidth() >> 1, buttonIcons.getHeight());
			g.drawImage(buttonIcons, 4, 160
					- buttonIcons.getHeight() - 4, Graphics.TOP | Graphics.LEFT);
		}
		if (screenState != TAB_MAIN && screenState != TAB_NAME) {
			g.setClip(128 - (buttonIcons.getWidth() >> 1) - 4,
					160 - buttonIcons.getHeight() - 4, buttonIcons
							.getWidth() >> 1, buttonIcons.getHeight());
			g.drawImage(buttonIcons, 128 - buttonIcons.getWidth()
					- 4, 160 - buttonIcons.getHeight() - 4,
					Graphics.TOP | Graphics.LEFT);
		}
		if (screenState == TAB_NAME) {
			if (areaFocused) {
				g.setClip(0, 0, 128, 160);
				font.drawChar(g, 'C', 128
						- font.measureText("C".toCharArray()) - 6, 160
						- font.lineHeight);
			} else {
				g.setClip(128 - (buttonIcons.getWidth() >> 1) - 4,
						160 - buttonIcons.getHeight() - 4,
						buttonIcons.getWidth() >> 1, buttonIcons.getHeight());
				g.drawImage(buttonIcons, 128 - buttonIcons.getWidth()
						- 3, 160 - buttonIcons.getHeight() - 4,
						Graphics.TOP | Graphics.LEFT);
			}
		}
		g.setClip(0, 0, 128, 160);
	}

	private void drawLevelInfo(Graphics g) {
		g.setClip(0, 0, 128, 160);
		int posY = (160 - (font.lineHeight * 6)) - 35;
		font.drawText(g, this.localizedText[4] + " " + this.localizedText[5],
				64, posY - font.lineHeight - 6, Graphics.HCENTER | Graphics.TOP);
		g.setClip(0, 0, 128, 160);
		g.setColor(13015614);
		g.fillRect(20, posY, 88, font.lineHeight * 6);
		g.setColor(8808232);
		g.fillRect(22, posY + 2, 84, (font.lineHeight >> 1)
				+ font.lineHeight - 2);
		midlet.drawFrame(g, 20, posY, 88, font.lineHeight * 6, false);
		font.drawText(g, String.valueOf(listIndex + 1), 64, posY
				+ (font.lineHeight >> 1) - 1, Graphics.HCENTER | Graphics.TOP);
		font.drawText(g, this.localizedText[6 + midlet.levels[listIndex][0]],
				64, posY + (font.lineHeight >> 1) + font.lineHeight,
				Graphics.HCENTER | Graphics.TOP);
		g.setClip(0, 0, 128, 160);
		String s = "";
		if (midlet.levels[listIndex][1] == 0)
			s = this.localizedText[13];
		else if (midlet.levels[listIndex][1] == 1)
			s = this.localizedText[12];
		else if (midlet.levels[listIndex][1] == 2)
			s = this.localizedText[14];
		font.drawText(g, s, 64, posY + (font.lineHeight >> 1)
				+ (font.lineHeight << 1), Graphics.HCENTER | Graphics.TOP);
		g.setClip(0, 0, 128, 160);
		if (midlet.levels[listIndex][1] > 0) {
			font.drawText(g, TextFormat.format(midlet.levels[listIndex][2],
					false), 64, posY + (font.lineHeight >> 1)
					+ font.lineHeight * 3, Graphics.HCENTER | Graphics.TOP);
			font.drawText(g, this.localizedText[11] + " "
					+ midlet.levels[listIndex][3], 64, posY
					+ (font.lineHeight >> 1) + font.lineHeight * 4,
					Graphics.HCENTER | Graphics.TOP);
			g.setClip(0, 0, 128, 160);
		}
		g.setClip(20 - (arrowPhase >> 10) - 11,
				posY + ((font.lineHeight * 6 + 6 - ARROW_DRAW_BOUNDS[0][3]) >> 1),
				ARROW_DRAW_BOUNDS[0][2], ARROW_DRAW_BOUNDS[0][3]);
		g.drawImage(arrowDecor, 20 - (arrowPhase >> 10) - 11
				- ARROW_DRAW_BOUNDS[0][0], (posY + ((font.lineHeight * 6 + 6 - ARROW_DRAW_BOUNDS[0][3]) >> 1))
				- ARROW_DRAW_BOUNDS[0][1], Graphics.TOP | Graphics.LEFT);
		g.setClip(20 + (arrowPhase >> 10) + 88 + 2, posY
				+ ((font.lineHeight * 6 + 6 - ARROW_DRAW_BOUNDS[1][3]) >> 1),
				ARROW_DRAW_BOUNDS[1][2], ARROW_DRAW_BOUNDS[1][3]);
		g
				.drawImage(arrowDecor, (20 + (arrowPhase >> 10)
						+ 88 + 2)
						- ARROW_DRAW_BOUNDS[1][0], (- ARROW_DRAW_BOUNDS[1][1])
						+ (posY + ((font.lineHeight * 6 + 6 - ARROW_DRAW_BOUNDS[0][3]) >> 1)),
						Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 128, 160);
	}

	private void drawMenuItems(Graphics g) {
		// draw highlight bar first, then text

		int posY = ((160 - font.lineHeight * menuEntries.length) >> 1) + 3;
		drawHighlightBar(g, posY, selectedMenuIndex);
		for (int i = 0; i < menuEntries.length; i++) {
			if (i != selectedMenuIndex)
				fillPanel(g, 4, posY - 1 + (font.lineHeight + 9) * i, 119,
						font.lineHeight + 3, -2141945422);
			if (screenState != TAB_OPTIONS)
				font.drawText(g, menuEntries[i], 64, posY
						+ (font.lineHeight + 9) * i, Graphics.HCENTER
						| Graphics.TOP);
			else {
				String flag = " ";
				if (menuEntries[i].equals(localizedText[15]))
					flag += GameMIDlet.soundOn ? localizedText[18]
							: localizedText[19];
				font.drawText(g, menuEntries[i] + flag, 64,
						posY + (font.lineHeight + 9) * i, Graphics.HCENTER
								| Graphics.TOP);
			}
			g.setClip(0, 0, 128, 160);
		}
	}

	private void drawHighlightBar(Graphics g, int posY, int id) {
		int loop = (128 / midlet.arrowTile.getWidth()) + 1;
		for (int i = 0; i < loop - 1; i++)
			g.drawImage(midlet.arrowTile, 4 + i
					* midlet.arrowTile.getWidth(), posY - 1
					+ (font.lineHeight + 9) * id
					+ ((font.lineHeight + 4 - midlet.arrowTile.getHeight()) >> 1),
					Graphics.TOP | Graphics.LEFT);
		g.drawImage(midlet.arrowCap, 4, posY - 1 + (font.lineHeight + 9) * id
				+ ((font.lineHeight + 4 - midlet.arrowTile.getHeight()) >> 1) - 2,
				Graphics.TOP | Graphics.LEFT);
		g.drawImage(midlet.arrowCap, 128 - 4, posY - 1
				+ (font.lineHeight + 9) * id
				+ ((font.lineHeight + 4 - midlet.arrowTile.getHeight()) >> 1) - 2,
				Graphics.TOP | Graphics.RIGHT);
	}

	private void submitName() {
		try {
			boolean done = false;
			while (!done) {
				ServerTask task = new ServerTask(midlet);
				Thread threadTask = new Thread(task);
				task.requestType = 2;

				task.requestBody = new ByteArrayOutputStream();
				task.requestBody.write(playerName.getBytes());
				threadTask.start();
				Dialog.show(midlet.messages[6], font, 13015614, threadTask);
				if (task.resultCode == 0) {
					midlet.savedName = playerName;
					midlet.saveGame();
					if (midlet.score > midlet.bestScore) {
						int selected = Dialog.show(midlet.messages[3], font,
								13015614, 1, buttonIcons, null);
						if (selected == 1) {
							if (task.input != null)
								task.input.close();
							task.connection.close();
							task = null;
							System.gc();
							syncScores();
						} else {
							screenState = TAB_ONLINE;
							menuEntries = buildMenu(screenState);
						}
					} else {
						screenState = TAB_ONLINE;
						menuEntries = buildMenu(screenState);
					}
					done = true;
				} else
					done = handleFailure(task);
				if (task != null) {
					if (task.input != null)
						task.input.close();
					if (task.connection != null)
						task.connection.close();
				}
				System.gc();
			}
		} catch (Exception e) {
			Dialog.show("-6: " + midlet.messages[7], font, 13015614, 0,
					buttonIcons, null);
		}
	}

	private void syncScores() {
		try {
			boolean done = false;
			while (!done) {
				ServerTask task = new ServerTask(midlet);
				Thread threadTask = new Thread(task);
				task.requestType = 0;
				task.requestBody = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(task.requestBody);
				out.writeByte(0x00);
				out.writeByte(0x01);
				out.writeByte(0x02);
				out.writeInt(midlet.score); // score
				out.writeByte(0x00);
				out.writeByte(0x02);
				out.writeByte(0x02);
				out.writeInt(midlet.moves); // moves
				out.writeByte(0x00);
				out.writeByte(0x03);
				out.writeByte(0x03);
				out.writeLong(midlet.elapsedTime); // time
				threadTask.start();
				Dialog.show(midlet.messages[6], font, 13015614, threadTask);
				out.close();
				if (task.resultCode == 0) {
					midlet.bestScore = midlet.score;
					midlet.bestTime = midlet.elapsedTime;
					midlet.bestMoves = midlet.moves;
					midlet.saveRecords();
					// parse names and scores
					DataInputStream inputStream = new DataInputStream(
							task.input);
					if (task.resultCode == 0)
						parseRecords(inputStream, task);
					else
						handleFailure(task);
					done = true;
				} else
					done = handleFailure(task);
				if (task.input != null)
					task.input.close();
				if (task.connection != null)
					task.connection.close();
				System.gc();
			}
		} catch (Exception e) {
			Dialog.show("-6: " + midlet.messages[7], font, 13015614, 0,
					buttonIcons, null);
			screenState = TAB_MAIN;
			menuEntries = buildMenu(screenState);
		}
	}

	private void fetchRecords() {
		try {
			boolean done = false;
			while (!done) {
				ServerTask task = new ServerTask(midlet);
				Thread threadTask = new Thread(task);
				task.requestType = 1;
				task.requestBody = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(task.requestBody);
				out.writeByte(13);
				out.writeByte(0x04);
				out.writeByte(0x01);
				out.writeByte(0x01);
				out.writeByte(0x01);
				out.writeByte(0x02);
				out.writeByte(0x00);
				out.writeByte(0x03);
				threadTask.start();
				Dialog.show(midlet.messages[6], font, 13015614, threadTask);
				out.close();
				if (task.resultCode == 0) {
					DataInputStream inputStream = new DataInputStream(
							task.input);
					if (task.resultCode == 0)
						parseRecords(inputStream, task);
					else
						handleFailure(task);
					done = true;
				} else
					done = handleFailure(task);
				if (task.input != null)
					task.input.close();
				if (task.connection != null)
					task.connection.close();
				System.gc();
			}
		} catch (Exception e) {
			Dialog.show("-6: " + midlet.messages[7], font, 13015614, 0,
					buttonIcons, null);
			screenState = TAB_MAIN;
			menuEntries = buildMenu(screenState);
		}
	}

	private void parseRecords(DataInputStream input, ServerTask task)
			throws Exception {
		listScroll = 0;
		playerRank = input.readInt(); // ranking
		totalEntries = input.readByte(); // records
		if (playerRank > 0) {
			tierLabels = new String[totalEntries];
			playerNames = new String[totalEntries];
			rankingPoints = new int[totalEntries];
			timeRecords = new long[totalEntries];
			rankingMoves = new int[totalEntries];
		} else {
			tierLabels = new String[totalEntries + 1];
			playerNames = new String[totalEntries + 1];
			rankingPoints = new int[totalEntries + 1];
			timeRecords = new long[totalEntries + 1];
			rankingMoves = new int[totalEntries + 1];
		}
		for (int i = 0; i < totalEntries; i++) {
			tierLabels[i] = ServerTask.readString(task.input).toUpperCase();
			playerNames[i] = ServerTask.readString(task.input).toUpperCase();
			rankingPoints[i] = input.readInt(); // score
			rankingMoves[i] = input.readInt(); // moves
			timeRecords[i] = input.readLong(); // time
		}
		if (playerRank == 0) {
			// player without a ranking gets an empty entry
			tierLabels[totalEntries] = "";
			playerNames[totalEntries] = midlet.savedName.toUpperCase();
			rankingPoints[totalEntries] = 0;
			rankingMoves[totalEntries] = 0;
			timeRecords[totalEntries] = 0;
		}

		if ((playerRank <= 5) && (playerRank != 0)) {
			listHeight = ((((font.lineHeight + font.spacing) << 1) + 2)
					* (totalEntries + 1)) + 2;
		} else
			listHeight = ((((font.lineHeight + font.spacing) << 1) + 2)
					* (totalEntries + 1) + 2)
					+ ((font.lineHeight + font.spacing) << 1);
		scrollable = listHeight > 85;
		if (scrollable) {
			scrollMax = (85 - font.lineHeight - font.spacing)
					/ (font.lineHeight + font.spacing);
			int pageLength = listHeight
					/ (font.lineHeight + font.spacing) - scrollMax;
			scrollHandleHeight = 85;
			scrollSpan = scrollHandleHeight / pageLength;
		}
		screenState = TAB_RECORDS;
	}

	private String requestName() {
		String nick = "";
		try {
			boolean done = false;
			while (!done) {
				ServerTask task = new ServerTask(midlet);
				Thread threadTask = new Thread(task);
				task.requestType = 3;
				task.requestBody = new ByteArrayOutputStream();
				threadTask.start();
				Dialog.show(midlet.messages[8], font, 13015614, threadTask);
				if (task.resultCode == 0) {
					done = true;
					nick = "";
				} else {
					done = handleFailure(task);
					// an empty name means no name
					if (midlet.savedName.equals(""))
						nick = null;
					else
						nick = midlet.savedName;
				}
				if (task.input != null)
					task.input.close();
				if (task.connection != null)
					task.connection.close();
				System.gc();
			}
		} catch (Exception e) {
			Dialog.show("-6: " + midlet.messages[7], font, 13015614, 0,
					buttonIcons, null);
			return null;
		}
		return nick;
	}

	private boolean handleFailure(ServerTask task) throws Exception {
		boolean end = false;
		switch (task.resultCode) {
			case 1:
				Dialog.show(midlet.messages[9], font, 13015614, 0,
						buttonIcons, null);
				screenState = TAB_MAIN;
				menuEntries = buildMenu(screenState);
				end = true;
				break;
			case 2:
				Dialog.show(midlet.messages[10], font, 13015614, 0,
						buttonIcons, null);
				end = true;
				break;
			case 3:
				String name = ServerTask.readString(task.input).toUpperCase();
				int selected = Dialog.show(midlet.messages[11] + " " + name,
						font, 13015614, 1, buttonIcons, null);
				if (selected == 2)
					end = true;
				else
					playerName = name;
				break;
			case 4:
				name = ServerTask.readString(task.input).toUpperCase();
				Dialog.show(midlet.messages[13] + " " + name.toUpperCase(),
						font, 13015614, 0, buttonIcons, null);
				midlet.savedName = name;
				midlet.saveGame();
				screenState = TAB_ONLINE;
				menuEntries = buildMenu(screenState);
				end = true;
				break;
			case 5:
				Dialog.show(midlet.messages[12], font, 13015614, 0,
						buttonIcons, null);
				playerName = "";
				screenState = TAB_MAIN;
				menuEntries = buildMenu(screenState);
				end = true;
				break;
			case 6:
				byte code = (byte) task.input.read();
				selected = Dialog.show(code + ": " + midlet.messages[7] + ". "
						+ midlet.messages[14], font, 13015614, 1, buttonIcons,
						null);
				if (selected == 2) {
					playerName = "";
					screenState = TAB_MAIN;
					menuEntries = buildMenu(screenState);
					end = true;
				}
				break;
			case 7:
				selected = Dialog.show(midlet.messages[1], font, 13015614, 1,
						buttonIcons, null);
				if (selected == 1) {
					midlet.savedName = "";
					midlet.saveGame();
					screenState = TAB_NAME;
					focusedSlot = 0;
					areaFocused = true;
					textInput.setTextMode(true);
					textInput.textBuffer.append(midlet.savedName);
				} else {
					playerName = "";
					midlet.savedName = "";
					midlet.saveGame();
					screenState = TAB_MAIN;
					menuEntries = buildMenu(screenState);
				}
				end = true;
				break;
			default:
				selected = Dialog.show(midlet.messages[7] + ". "
						+ midlet.messages[14], font, 13015614, 1, buttonIcons,
						null);
				if (selected == 2) {
					playerName = "";
					screenState = TAB_MAIN;
					menuEntries = buildMenu(screenState);
					end = true;
				}
				break;
		}
		return end;
	}
}

/*
 * Drives QuizActivity under Robolectric and advances the paused main looper by hand, so timers,
 * slides and media callbacks run exactly when a test asks. setUp maps each asset clip's offset
 * inside the package to its file name, so the data source transform can record the clip a player
 * was last given. It also gives every clip a length of 3 seconds. Tests tell right options from
 * wrong ones by the Boolean tag on each key. A local ScoreServer receives the submitted scores.
 */
package id.dalrolix.kuistebaklagu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {
	private static final int[] KEYS = { R.id.key1, R.id.key2, R.id.key3, R.id.key4 };
	private QuizActivity activity;
	private List<String> soundKeys, soundValues;
	// The clip the app last gave a player, known by its offset in the resource package.
	private final Map<Long, String> clipAt = new HashMap<Long, String>();
	/**
	 * The transform sets this each time the app gives a player a source, so after any tap it names
	 * the newest clip.
	 */
	private String clip;
	private ScoreServer server;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.setupActivity(QuizActivity.class);
		soundKeys = Arrays.asList(activity.getResources().getStringArray(R.array.SOUND_KEY));
		soundValues = Arrays.asList(activity.getResources().getStringArray(R.array.SOUND_VAL));
		for (String name : activity.getAssets().list("quizsounds")) {
			clipAt.put(activity.getAssets().openFd("quizsounds/" + name).getStartOffset(), name);
		}
		clipAt.put(activity.getAssets().openFd("othersounds/wrong_ans.mp3").getStartOffset(), "wrong_ans.mp3");
		// Called when a player is given a descriptor and offset. The offset selects the file name,
		// which is both stored in clip and returned.
		DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
			@Override
			public String toString(FileDescriptor fd, long offset) {
				clip = clipAt.get(offset);
				return clip;
			}
		});
		// Every source reports a length of 3000 ms with no preparation delay, so a clip ends 3
		// seconds after it starts unless it is paused or replayed.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Moves the main looper's clock forward by millis and runs every task that falls due,
	 * including postDelayed timers.
	 */
	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The 600 ms wait is longer than AnimationHelper's 500 ms slides, so any view that a slide
	 * shows or hides has settled before the next check.
	 */
	private void tap(int id) {
		activity.findViewById(id).performClick();
		idle(600);
	}

	/**
	 * Lets the launch slides finish before start is tapped.
	 */
	private void startRound() {
		idle(600);
		tap(R.id.start_quiz);
	}

	/**
	 * The right answer scores 5, then the wrong one plays wrong_ans.mp3. The 3000 ms wait lets
	 * that 3-second clip finish, which ends the round with score 5 and one wrong answer.
	 */
	private void endRoundWithScore5() {
		tap(rightKey());
		tap(wrongKey());
		idle(3000);
	}

	/**
	 * During a round this is the child carrying the GIF background; once the round is over it is
	 * the end-of-round dialog.
	 */
	private View topContent() {
		return ((LinearLayout) activity.findViewById(R.id.topContainer)).getChildAt(0);
	}

	// Taps yes and waits, a bounded time, for the score server's answer to show as a toast.
	private String submit() throws InterruptedException {
		int toasts = ShadowToast.shownToastCount();
		topContent().findViewById(R.id.dialogyes).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// Waits up to 400 turns of 25 ms real sleep plus 10 ms of looper time, about 10 real
		// seconds. The HTTP reply arrives on another thread, and its callback only runs once the
		// looper runs.
		for (int i = 0; i < 400 && ShadowToast.shownToastCount() == toasts; i++) {
			Thread.sleep(25);
			idle(10);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Reads the activity's private player field by reflection, so renaming that field breaks these
	 * tests at run time, not at compile time.
	 */
	private MediaPlayer player() throws Exception {
		Field field = QuizActivity.class.getDeclaredField("player");
		field.setAccessible(true);
		return (MediaPlayer) field.get(activity);
	}

	private int rightKey() {
		for (int id : KEYS) {
			// Boolean.TRUE.equals treats a null or FALSE tag as a wrong option.
			if (Boolean.TRUE.equals(activity.findViewById(id).getTag())) {
				return id;
			}
		}
		throw new AssertionError("no option is marked right");
	}

	/**
	 * Returns the first key that is not the right one, which is always a wrong option.
	 */
	private int wrongKey() {
		return rightKey() == KEYS[0] ? KEYS[1] : KEYS[0];
	}

	/**
	 * Removes the extension from the clip name and returns the SOUND_VAL entry at the name's index
	 * in SOUND_KEY. A name missing from SOUND_KEY gives index -1 and throws, and wrong_ans.mp3 is
	 * one such name.
	 */
	private String clipTitle() {
		return soundValues.get(soundKeys.indexOf(clip.substring(0, clip.lastIndexOf('.'))));
	}

	// The options show four different titles, and only the right one is the playing clip's.
	private void assertOptionsFitTheClip() {
		Set<String> titles = new HashSet<String>();
		for (int id : KEYS) {
			String title = text(id);
			titles.add(title);
			// A key's title must match the clip's title exactly when that key is the right one.
			assertEquals(title.equals(clipTitle()), id == rightKey());
			assertTrue(shown(id));
		}
		assertEquals(4, titles.size());
	}

	private void assertRoundOver(String score, String wrong) {
		assertEquals("QuiZ Over!", text(R.id.mTitle));
		assertTrue(shown(R.id.topContainer));
		String result = text(topContent(), R.id.dialog_text);
		// "Time Duration :0:" matches any round shorter than an hour, because the time is printed
		// hours first.
		assertTrue(result, result.contains("Score : " + score) && result.contains("Wrong Ans. : " + wrong)
				&& result.contains("Time Duration :0:") && result.contains("Want to Submit your score?"));
		for (int id : new int[] { R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.fiftybtn, R.id.passbtn, R.id.replaybtn }) {
			assertFalse(shown(id));
		}
	}

	@Test
	public void launchShowsTheQuizScreen() {
		idle(600);
		assertEquals("Guess the song!!!", text(R.id.mTitle));
		assertTrue(shown(R.id.start_quiz));
		assertFalse(shown(R.id.countdown));
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void startPlaysTheFirstClipWithItsOptions() throws Exception {
		startRound();
		assertFalse(shown(R.id.start_quiz));
		AnimationDrawable animation = (AnimationDrawable) topContent().getBackground();
		assertTrue(animation instanceof GifAnimationDrawable && animation.getNumberOfFrames() > 1 && animation.isRunning());
		assertTrue(player().isPlaying());
		assertOptionsFitTheClip();
		assertEquals("score :0", text(R.id.currentscore));
		assertTrue(shown(R.id.fiftybtn) && shown(R.id.passbtn) && shown(R.id.replaybtn) && shown(R.id.countdown));
		// Waits until the countdown leaves the 2-minute mark, then checks the format of the first
		// tick.
		while (text(R.id.countdown).startsWith("Left: 2 min")) {
			idle(100);
		}
		assertEquals("Left: 1 min, 59 sec", text(R.id.countdown));
	}

	@Test
	public void rightAnswerPlaysTheNextClipAndScores() throws Exception {
		startRound();
		String first = clip;
		tap(rightKey());
		assertNotEquals(first, clip);
		assertTrue(player().isPlaying());
		assertOptionsFitTheClip();
		assertEquals("score :5", text(R.id.currentscore));
	}

	@Test
	public void wrongAnswerEndsTheRoundAfterItsSound() throws Exception {
		startRound();
		tap(wrongKey());
		assertFalse(player().isPlaying());
		assertEquals("wrong_ans.mp3", clip);
		assertEquals("Guess the song!!!", text(R.id.mTitle));
		idle(3000);
		assertRoundOver("0", "1");
	}

	@Test
	public void everyClipAnsweredRightEndsWithTheFullScore() {
		startRound();
		Set<String> played = new HashSet<String>();
		// Gives one right answer per entry in SOUND_KEY. The size of the played set proves no clip
		// was repeated, and the score is 5 per clip, for example 50 for ten clips.
		for (int i = 0; i < soundKeys.size(); i++) {
			assertOptionsFitTheClip();
			played.add(clip);
			tap(rightKey());
		}
		assertEquals(soundKeys.size(), played.size());
		assertRoundOver("" + 5 * soundKeys.size(), "0");
	}

	@Test
	public void runningOutOfTimeEndsTheRound() {
		startRound();
		// 120000 ms is the full two-minute countdown.
		idle(120000);
		assertRoundOver("0", "0");
		// Calls onTick directly to check the text format: 95000 ms reads as 1 min 35 sec. MyCount
		// is an inner class, so it is created through activity.new.
		activity.new MyCount(0, 1000).onTick(95000);
		assertEquals("Left: 1 min, 35 sec", text(R.id.countdown));
	}

	@Test
	public void quizTimeReadsAsHoursMinutesSeconds() {
		QuizApplication quiz = new QuizApplication(activity);
		quiz.startNewQuiz();
		// The stored times are overwritten after startNewQuiz. An end time of 3725000 ms is 3725
		// s, which is 1 h 2 min 5 s, printed without padding as 1:2:5.
		activity.getSharedPreferences("QUIZ", 0).edit().putLong("start_time", 0).putLong("end_time", 3725000).commit();
		assertEquals("1:2:5", quiz.getQuizTime());
	}

	@Test
	public void fiftyFiftyRemovesTwoWrongOptionsOncePerQuestion() {
		// Ten fresh activities with four questions each try many option layouts. The second tap
		// checks that a repeated 50:50 tap removes no further options.
		for (int round = 0; round < 10; round++) {
			activity = Robolectric.setupActivity(QuizActivity.class);
			startRound();
			for (int question = 0; question < 4; question++) {
				int right = rightKey();
				tap(R.id.fiftybtn);
				tap(R.id.fiftybtn);
				int removed = 0;
				for (int id : KEYS) {
					removed += shown(id) ? 0 : 1;
				}
				assertEquals(2, removed);
				assertTrue(shown(right));
				assertFalse(shown(R.id.fiftybtn));
				// performClick runs the listener even after the pass button is hidden, so every
				// question in the loop still moves on.
				tap(R.id.passbtn);
			}
		}
	}

	@Test
	public void passMovesOnWithoutScoring() throws Exception {
		startRound();
		String first = clip;
		tap(R.id.passbtn);
		assertNotEquals(first, clip);
		assertTrue(player().isPlaying());
		assertEquals("score :0", text(R.id.currentscore));
		assertFalse(shown(R.id.passbtn));
	}

	@Test
	public void replayRestartsTheClip() throws Exception {
		startRound();
		// After 1000 ms of looper time the player's position has reached at least 1000 ms.
		idle(1000);
		assertTrue(player().getCurrentPosition() >= 1000);
		tap(R.id.replaybtn);
		assertTrue(player().isPlaying() && player().getCurrentPosition() < 1000);
		assertFalse(shown(R.id.replaybtn));
	}

	@Test
	public void submitIsRefusedWithoutAnAccountThenReachesTheServer() throws Exception {
		// Port 0 lets the system choose a free port, which then becomes Api_web's base URL.
		server = new ScoreServer(0);
		Api_web.BASE_URL = "http://localhost:" + server.getPort() + "/";
		startRound();
		endRoundWithScore5();
		// With no Google account the email is null, the app refuses the submit, and the screen
		// stays open.
		assertEquals("Please try again!!!", submit());
		assertFalse(activity.isFinishing());
		shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
		assertEquals("Score updated.", submit());
		assertTrue(activity.isFinishing());
		// The server has received exactly one line: the account's name followed by the score 5.
		assertEquals(Arrays.asList("player@example.com 5"), server.scores);
	}

	@Test
	public void noAfterTheRoundAndBackAtAnyTimeCloseTheScreen() {
		startRound();
		endRoundWithScore5();
		topContent().findViewById(R.id.dialogno).performClick();
		assertTrue(activity.isFinishing());
		ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class).setup();
		activity = controller.get();
		startRound();
		tap(R.id.back);
		assertTrue(activity.isFinishing());
		// After destroy, two minutes of looper time must leave the title unchanged, so the
		// countdown does not end the round on a destroyed screen.
		controller.pause().stop().destroy();
		idle(120000);
		assertEquals("Guess the song!!!", text(R.id.mTitle));
	}

	@Test
	public void leavingMidRoundPausesTheClipUntilTheUserReturns() throws Exception {
		ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class).setup();
		activity = controller.get();
		startRound();
		controller.pause().stop();
		assertFalse(player().isPlaying());
		controller.restart().resume();
		assertTrue(player().isPlaying());
		tap(rightKey());
		assertTrue(player().isPlaying());
		controller.pause().stop();
		// Even in the background the countdown still runs out, and it ends the round with the 5
		// points from the one right answer.
		idle(120000);
		assertRoundOver("5", "0");
	}
}

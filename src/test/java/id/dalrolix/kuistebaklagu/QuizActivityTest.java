package id.dalrolix.kuistebaklagu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

	@Test
	public void launchShowsTheQuizScreen() {
		QuizActivity activity = Robolectric.setupActivity(QuizActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Guess the song!!!", ((TextView) activity.findViewById(R.id.mTitle)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.start_quiz).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.countdown).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
	}
}

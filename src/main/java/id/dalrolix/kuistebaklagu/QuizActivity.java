/*
 * Runs one round of a song-guessing quiz. A start tap loads the clip names from the quizsounds
 * assets, and each question plays a clip and shows four titles. A tap on a title is scored through
 * QuizApplication, which keeps the counts in shared preferences. A right answer loads the next
 * clip; a wrong one plays a buzzer and then ends the round, as does using up the clips or the
 * two-minute countdown running out. quizOver puts a result panel in the top container, where yes
 * sends the score to the web and no closes the screen. Fifty-fifty, pass and replay buttons act on
 * the current question.
 */
package id.dalrolix.kuistebaklagu;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class QuizActivity extends Activity implements View.OnClickListener {
	private Typeface externalFont;
	private int totalQuestion;
	private QuizApplication quiz;
	private MyCount counter;
	private TextView mTitle,currentScore,countdown;// timer
	private RadioGroup radioGroup;
	private Dialog dialog;
	private MediaPlayer player,wrong_player;
	private String theQuestion;
	/**
	 * The current question's four options in screen order, so index 0 to 3 matches key1 to key4.
	 */
	private List<AnswerNode> Answers;
	/**
	 * Questions loaded this round, including passed ones; compared with totalQuestion to end the
	 * round.
	 */
	private int currentQuestions = 0;
	/**
	 * Index of the option last tapped, kept for the dialogyes branch of onClick.
	 */
	private int answerKey = -1;
	private RadioButton key1, key2, key3, key4;
	private ImageView back,start_quiz;
	/**
	 * Shown score is correct answers times this, so 3 correct answers give 15.
	 */
	private static int scoreMultiplier = 5;//add +5 to each question
	private LinearLayout topContainer;
	private AdRequest adRequest;

	private View topView;

	private AnimationHelper aBtnFifty,aBtnPass,aBtnReplay,aKey1,aKey2,aKey3,
		aKey4,aTopContainer,aStartQuiz,aCountdown;
	private ImageView fiftybtn,passbtn,replaybtn;
	
	//counter
	   public class MyCount extends CountDownTimer {
	       public MyCount(long millisInFuture, long countDownInterval) {
	           super(millisInFuture, countDownInterval);
	       }
	       @Override
	       public void onFinish() {
	    	   quizOver();
	       }
	       @Override
	       public void onTick(long millisUntilFinished) {
	    	   // For 95000 ms left, minutes are 1 and seconds are 95 minus 60, giving "Left: 1
	    	   // min, 35 sec".
	    	   String timeText = String.format("%d min, %d sec",
	    			    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
	    			    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - 
	    			    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
	    			);
	    	   countdown.setText("Left: "+timeText);
	       }
	   }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		externalFont=Typeface.createFromAsset(getAssets(),"fonts/BradBunR.ttf");
		setContentView(R.layout.quiz_layout);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.InterstitialAd_unit_id));
		
		adRequest=new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("5A31D2F3ECB797D14C4C0B3F4675E973")
				.addTestDevice("3ACAB1314BA899E81C38744C0CFE914D")
				.build();
	// Loaded up front so quizOver can show it at once if it is ready by then.
	interstitial.loadAd(adRequest);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		// With no banner unit id configured, the banner is hidden and no request is sent.
		if (getResources().getString(R.string.ad_unit_id).length() == 0) {
			
			adView.setVisibility(View.GONE);

		} else {
			adView.setVisibility(View.VISIBLE);

			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("5A31D2F3ECB797D14C4C0B3F4675E973")
					.addTestDevice("3ACAB1314BA899E81C38744C0CFE914D")
					.build();
			adView.loadAd(adRequest);
		}
		mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setTypeface(externalFont);
		currentScore=(TextView) findViewById(R.id.currentscore);
		currentScore.setTypeface(externalFont);
		mTitle.setText("Guess the song!!!");
		
		countdown = (TextView) findViewById(R.id.countdown);
		countdown.setTypeface(externalFont);
		countdown.setVisibility(View.INVISIBLE);
		
		// Two minutes in total, ticking once a second; it is only started when a round begins.
		counter = new MyCount(120000, 1000);
		aCountdown=new AnimationHelper(getApplicationContext());
		aCountdown.addView(countdown, AnimationHelper.FROM_BOTTOM);
		
		start_quiz = (ImageView) findViewById(R.id.start_quiz);
		
		
		//animation for top quiz logo
		aStartQuiz=new AnimationHelper(getApplicationContext());
		aStartQuiz.addView(start_quiz, AnimationHelper.FROM_TOP);
		aStartQuiz.startAnimation();
		
		//control buttons
		fiftybtn=(ImageView)findViewById(R.id.fiftybtn);
		passbtn=(ImageView)findViewById(R.id.passbtn);
		replaybtn=(ImageView)findViewById(R.id.replaybtn);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		
		aTopContainer=new AnimationHelper(getApplicationContext());
		
		//topcontainer text
		topContainer = (LinearLayout) findViewById(R.id.topContainer);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The panel starts empty; topView is inflated now but attached only in quizOver to show
		// the result.
		topContainer.removeAllViews();
		topView = inflater.inflate(R.layout.dialog_quiz,null);
		aTopContainer.addView(topContainer,AnimationHelper.FROM_LEFT);
		
		fiftybtn.setOnClickListener(this);
		passbtn.setOnClickListener(this);
		replaybtn.setOnClickListener(this);
		
		radioGroup = (RadioGroup) findViewById(R.id.radioAnswers);
		player = new MediaPlayer();
		wrong_player = new MediaPlayer();

		key1 = (RadioButton) findViewById(R.id.key1);
		key2 = (RadioButton) findViewById(R.id.key2);
		key3 = (RadioButton) findViewById(R.id.key3);
		key4 = (RadioButton) findViewById(R.id.key4);
		key1.setTypeface(externalFont);
		key2.setTypeface(externalFont);
		key3.setTypeface(externalFont);
		key4.setTypeface(externalFont);
		// Its preferences are opened only by startNewQuiz, so none of its counters may be read
		// before a round starts.
		quiz = new QuizApplication(QuizActivity.this);

		start_quiz.setOnClickListener(this);

		key1.setOnClickListener(this);
		key2.setOnClickListener(this);
		key3.setOnClickListener(this);
		key4.setOnClickListener(this);

		aKey1=new AnimationHelper(QuizActivity.this);
		aKey2=new AnimationHelper(QuizActivity.this);
		aKey3=new AnimationHelper(QuizActivity.this);
		aKey4=new AnimationHelper(QuizActivity.this);
		aBtnFifty=new AnimationHelper(QuizActivity.this);
		aBtnPass=new AnimationHelper(QuizActivity.this);
		aBtnReplay=new AnimationHelper(QuizActivity.this);
		
		aBtnFifty.addView(fiftybtn,AnimationHelper.FROM_LEFT);
		aBtnPass.addView(passbtn,AnimationHelper.FROM_BOTTOM);
		aBtnReplay.addView(replaybtn,AnimationHelper.FROM_RIGHT);
		aKey1.addView(key1,AnimationHelper.FROM_BOTTOM);
		aKey2.addView(key2,AnimationHelper.FROM_BOTTOM);
		aKey3.addView(key3,AnimationHelper.FROM_BOTTOM);
		aKey4.addView(key4,AnimationHelper.FROM_BOTTOM);
	
	}

	/**
	 * load next question and play it; ends the quiz when all questions are
	 * done or a wrong answer was given.
	 */
	private void loadNextQuestion() {

		// Any recorded wrong answer ends the round, so a miss is final; pass also comes through
		// here and uses up a question.
		if (currentQuestions == totalQuestion||quiz.getIncorrectAnswers()>0) {
			quizOver();
		} else {
			// Fifty-fifty becomes available again for each new question.
			isFiftyFiftyUsed=false;
			theQuestion = quiz.nextQuestion();
			AnswerPojo theAnswers = quiz.loadAnswers(theQuestion);
			Answers = theAnswers.getAnswer();
			setAnswers(Answers);
			// Counted after loading, so with 10 clips the call after the tenth question sees 10 ==
			// 10 and ends the round.
			currentQuestions += 1;
			startSound(theQuestion);
			aKey1.startAnimation();
			aKey2.startAnimation();
			aKey3.startAnimation();
			aKey4.startAnimation();
			currentScore.setText("score :"+(quiz.getCorrectAnswers()*scoreMultiplier));
		}

	}

	/**
	 * Stops the quiz and shows the result with the submit question.
	 */
	private void quizOver() {
		
		if (interstitial.isLoaded()) {
		    interstitial.show();
		  }
		counter.cancel();
		aTopContainer.revertAnimation();
		aCountdown.revertAnimation();
		mTitle.setText("QuiZ Over!");
		// Stamps the end time that getQuizTime reads, so it must come before the message below is
		// built.
		quiz.quitQuiZ();
		if (player.isPlaying()) {
			player.stop();
		}
		// Switches the yes and no handlers to submit-or-leave and stops onRestart from resuming
		// the clip.
		isOver=true;
		topContainer.removeAllViews();
		topContainer.addView(topView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		aTopContainer.startAnimation();
		TextView msg = (TextView) topView.findViewById(R.id.dialog_text);
		msg.setTextColor(Color.parseColor("#5b3716"));
		msg.setTypeface(externalFont);
		msg.setText(Html.fromHtml("<small>Score : "
				+ (quiz.getCorrectAnswers()*scoreMultiplier)
				+ "        Wrong Ans. : " + quiz.getIncorrectAnswers()
				+ "<br/>Time Duration :" + quiz.getQuizTime()
				+ "<br/>Want to Submit your score?</small>"));
		ImageView yes = (ImageView) topView.findViewById(R.id.dialogyes);
		yes.setOnClickListener(this);
		ImageView no = (ImageView) topView.findViewById(R.id.dialogno);
		no.setOnClickListener(this);
		
		aKey1.revertAnimation();
		aKey2.revertAnimation();
		aKey3.revertAnimation();
		aKey4.revertAnimation();
		aBtnFifty.revertAnimation();
		aBtnPass.revertAnimation();
		aBtnReplay.revertAnimation();
		
		
		
	}

	// set answers on textview with tag
	/**
	 * setAnswers(List<AnswerNode> list)
	 * 
	 * @param list
	 */
	private void setAnswers(List<AnswerNode> list) {
		// Needs at least four entries; each tag holds whether that option is the right one, which
		// removeAnswer reads.
		key1.setText(list.get(0).getAnswer());
		key2.setText(list.get(1).getAnswer());
		key3.setText(list.get(2).getAnswer());
		key4.setText(list.get(3).getAnswer());
		key1.setTag(list.get(0).isIsTrue());
		key2.setTag(list.get(1).isIsTrue());
		key3.setTag(list.get(2).isIsTrue());
		key4.setTag(list.get(3).isIsTrue());
		key1.setSelected(false);
		key2.setSelected(false);
		key3.setSelected(false);
		key4.setSelected(false);
		// Clears the previous question's choice so no option starts checked.
		radioGroup.clearCheck();
	}

	/**
	 * startSound(String filename) start the sound file from assets directory
	 * 
	 * @param filename
	 */
	private void startSound(String filename) {
		AssetFileDescriptor afd;
		try {
			// The question is a file name under quizsounds, the same names loadQuestions listed.
			afd = getAssets().openFd("quizsounds/" + filename);

			// Returns the player to its idle state so a new source can follow the last clip.
			player.reset();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();

			player.prepare();
			player.start();
		} catch (IOException e) {
			// A missing or unreadable clip is only logged; the question stays on screen without
			// sound.
			e.printStackTrace();
		}
	}

	//----------------------------------------------------------------------
	/**
	 * Plays the wrong answer sound, then goes on to the next question.
	 */
	
	private void play_wrong_sound() {
		// Stops the question clip so the buzzer is not heard over it.
		if (player.isPlaying()) {
			player.stop();
		}
		AssetFileDescriptor afd;
		try {
			afd = getAssets().openFd("othersounds/wrong_ans.mp3");
			wrong_player.reset();
			wrong_player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();

			wrong_player.prepare();
			wrong_player.start();
			
			// When the buzzer ends, loadNextQuestion runs; the wrong answer is already counted, so
			// that call ends the round.
			wrong_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					loadNextQuestion();
				}
			});
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	// ----------------------------------------------------------------------

	/**
	 * checkAnswer(int answers) =>if answer is true then load next question.
	 * 
	 * @param answers
	 */
	private void checkAnswer(int answers) {// 0,1,2,3
		answerKey = answers;
		// Recorded before branching so loadNextQuestion sees the updated counts.
		quiz.checkAnswer(Answers.get(answerKey));
		if (Answers.get(answerKey).isIsTrue()) {
			loadNextQuestion();
		}else{//means your answer is wrong
			
				play_wrong_sound();
		}
	}

	/**
	 * onClick(View view)
	 */
	@Override
	public void onClick(View view) {
		

		switch (view.getId()) {
		case R.id.dialogno: {
			// After the round, no closes the screen without sending the score.
			if(isOver){
				QuizActivity.this.finish();
				
			}else{
				dialog.hide();
			}
			
			break;
		}
		case R.id.dialogyes: {
			if(isOver){
				// Yes after the round submits the score; the screen closes only when the upload
				// succeeds.
				updateScoreToWeb();
			}else{//means that you click on yes button on skip popup
				
				quiz.checkAnswer(Answers.get(answerKey));
				loadNextQuestion();

				dialog.hide();
			}

			break;
		}
		case R.id.back: {
			QuizActivity.this.finish();
			break;
		}
		case R.id.start_quiz: {
			// The round starts only once the start button's animation has finished.
			aStartQuiz.revertAnimation(new onAnimationEndListener() {
				
				@Override
				public void onAnimationEnd() {
					displayMusicAnimation();
					// startNewQuiz opens the preferences and the used-clip list and loadQuestions
					// fills the clip list; both must come before loadNextQuestion draws a clip.
					quiz.startNewQuiz();
					totalQuestion = quiz.loadQuestions();
					loadNextQuestion();
					aBtnFifty.startAnimation();
					aBtnPass.startAnimation();
					aBtnReplay.startAnimation();
					aCountdown.startAnimation();
					// The countdown starts after the first question is on screen.
					counter.start();
				}
			});
			
			break;
		}
		case R.id.fiftybtn:{
			aBtnFifty.revertAnimation();
			// Once fifty-fifty has been used, tapping it again on the same question does nothing.
			if(!isFiftyFiftyUsed)
				applyFiftyFifty();
			
			break;
		}
		case R.id.passbtn:{
			aBtnPass.revertAnimation();
			// Moves to a new clip without scoring; the skipped clip still counts toward
			// totalQuestion.
			isFiftyFiftyUsed=false;
			loadNextQuestion();
			break;
		}
		case R.id.replaybtn:{
			aBtnReplay.revertAnimation();
			// Plays the current clip again from its start, restarting it if it had already
			// finished.
			player.seekTo(0);
			if(!player.isPlaying())
			player.start();
			
			break;
		}
		// Each key maps to its position in Answers, 0 to 3.
		case R.id.key1:
			checkAnswer(0);
			break;

		case R.id.key2:
			checkAnswer(1);
			break;

		case R.id.key3:
			checkAnswer(2);
			break;

		case R.id.key4:
			checkAnswer(3);
			break;
		}

	}
	//----------------------------------------submit-score-to-web----
	private void updateScoreToWeb(){
		// Sends the registration email and the score, correct answers times five, as parameters to
		// setScore.php.
		RequestParams params=new RequestParams();
		
		params.put("email",GCM_Activity.getRegistrationEmail(this));
		params.put("score",""+(quiz.getCorrectAnswers()*scoreMultiplier));
		final ProgressDialog pDialog=new ProgressDialog(this);
		pDialog.setMessage("Updating score bord");
		// A spinner shows until either callback cancels it.
		pDialog.setIndeterminate(true);
		pDialog.show();
		Api_web.get("setScore.php", params,new AsyncHttpResponseHandler(){
			

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			
			Toast.makeText(getApplicationContext(), "Score updated.", Toast.LENGTH_LONG).show();
			pDialog.cancel();
			QuizActivity.this.finish();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// On failure the result panel stays, so yes can be tapped again to retry.
			super.onFailure(error, content);
			Toast.makeText(getApplicationContext(), "Please try again!!!", Toast.LENGTH_LONG).show();
			pDialog.cancel();
		}
		});
	}
	
	//-----------------------------
	/**
	 * display animation of music
	 */
	@SuppressWarnings("deprecation")
	protected void displayMusicAnimation() {
		// Replaces the top panel's content with the music animation filling it.
		ImageView animMusic = new ImageView(QuizActivity.this);
		GifAnimationDrawable musicGif = null;
		try {
			musicGif = new GifAnimationDrawable(getResources().openRawResource(R.raw.animmusic));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Loops the animation instead of stopping after one pass.
		musicGif.setOneShot(false);
		animMusic.setBackgroundDrawable(musicGif);
		
		topContainer.removeAllViews();
		musicGif.setVisible(true, true);
		topContainer.addView(animMusic,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		aTopContainer.startAnimation();
	}

	/**
	 * Options removed by the current fifty-fifty; the loop in applyFiftyFifty stops at 2.
	 */
	private int removedOptions=0;
	private boolean isOver=false;
	private boolean isFiftyFiftyUsed=false;
	/**
	 * Whether the clip was playing when onStop ran, read by onRestart.
	 */
	private boolean isPaused=false;
	private InterstitialAd interstitial;
	///-------------------FiftyFifty
	// to remove two options from our four options
	private void applyFiftyFifty() {
		removedOptions=0;
		isFiftyFiftyUsed=true;
		// Sets the draw range to the four options, numbered 1 to 4.
		random(4);
		// nextRnd only avoids the last number, so each option is tried once.
		Set<Integer> tried = new HashSet<Integer>();
		// With option 1 right and draws 3, 1, 3, 2: 3 is removed, 1 is kept as right, the second 3
		// is skipped by tried, 2 is removed and the loop stops.
		while (removedOptions!=2) {
            int answerNumber = nextRnd();
            if (tried.add(answerNumber))
                removeAnswer(answerNumber);
        }

	}
	private final Random random = new Random();
    /**
     * Last number returned; 0 means none yet. It carries over between questions.
     */
    private int previous;
    private int range;

    public void random(int range){
        this.range = range;
    }
    // random number in 1..range, never the same as the previous one
    public int nextRnd(){
        int rnd;
        if(previous == 0){
            rnd = random.nextInt(range) + 1;
            previous = rnd;
        } else {
            // With previous 2, nextInt(3) + 1 gives 1 to 3, and 2 or 3 is moved up to 3 or 4, so
            // the result is 1, 3 or 4.
            rnd = random.nextInt(range - 1) + 1;
            if(rnd >= previous) {
                rnd++;
            }
            previous = rnd;
        }
        return rnd;
    }
	/**
	 * Maps 1 to 4 onto key1 to key4 and removes that option unless its tag marks it right; only a
	 * removal raises removedOptions.
	 */
	private void removeAnswer(int answerNumber) {
		Log.e("TAG","=>"+answerNumber);
        switch (answerNumber) {
            case 1:
                Log.e("KEY",key1.getTag().toString());
                if(key1.getTag().toString()!="true"){
                    // Option 1 is hidden directly, while options 2 to 4 leave through their slide
                    // animations.
                    key1.setVisibility(View.INVISIBLE);
                    removedOptions++;
                }
                break;
            case 2:
            	Log.e("KEY",key2.getTag().toString());
                if(key2.getTag().toString()!="true") {
                    aKey2.revertAnimation();
                    removedOptions++;
                }
                break;
            case 3:
            	Log.e("KEY",key3.getTag().toString());
                if(key3.getTag().toString()!="true") {
                    aKey3.revertAnimation();
                    removedOptions++;
                }
                break;
            case 4:
            	Log.e("KEY",key4.getTag().toString());
                if(key4.getTag().toString()!="true") {
                    aKey4.revertAnimation();
                    removedOptions++;
                }
                break;
            default:
                break;
        }
    }
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pauses the clip while the screen is hidden; onRestart plays it on.
		isPaused=player.isPlaying();
		if (isPaused)
			player.pause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A clip paused by onStop is not resumed once the round is over.
		if (isPaused && !isOver)
			player.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The round's timer must not end a closed screen, and both players are freed here.
		counter.cancel();
		player.release();
		wrong_player.release();
	}

	
}

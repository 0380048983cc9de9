/*
 * Holds the state of a quiz round for QuizActivity: the clip file names, the names used so far,
 * and two parallel title arrays that give each clip its answer. Right and wrong counts and the
 * start and end times live in the private preferences file "QUIZ", and the getters read them back
 * from there. startNewQuiz must run first, as it opens those preferences and the used list.
 * loadQuestions must run before nextQuestion and loadAnswers, and quitQuiZ stamps the end time
 * that getQuizTime reads.
 */
package id.dalrolix.kuistebaklagu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class QuizApplication {

	private List<String> list;
	private List<String> loadded;
	private SharedPreferences sp;
	private Context context;
	private List<String> answer_key;// mengandung daftar judul lagu (sound names)
	private List<String> answer_val;// mengandung daftar jawaban yang akan diberikan
	private SharedPreferences.Editor edit;
	private String START_TIME = "start_time";
	private String END_TIME = "end_time";
	private String CORRECT = "correct_answers";
	private String INCORRECT = "incorrect_answers";

	public QuizApplication(Context context) {
		this.context = context;
	}

	/**
	 * startNewQuiz()
	 */
	public void startNewQuiz() {
		sp = context.getSharedPreferences("QUIZ", Context.MODE_PRIVATE);
		edit=sp.edit();
		edit.putLong(START_TIME, System.currentTimeMillis());
		edit.putInt(CORRECT, 0);
		edit.putInt(INCORRECT, 0);
		edit.commit();
		// A fresh used list each round lets every clip be drawn again.
		loadded = new ArrayList<String>();
		
	}

	public String nextQuestion() {

		Random random = new Random();
		// Redraws until a name not used this round comes up, so at least one unused name must be
		// left.
		String theQuestion = list.get(random.nextInt(list.size()));
		while (loadded.contains(theQuestion) == true) {
			theQuestion = list.get(random.nextInt(list.size()));
		}
		loadded.add(theQuestion);

		return theQuestion;
	}



	/**
	 * loadQuestions()
	 * @return int count of files
	 */
	public int loadQuestions() {
		
		AssetManager assetManager = context.getAssets();
		
		try {
			String[] files = assetManager.list("quizsounds");
			// The file count becomes the round's question count; an IOException makes the method
			// return -1 instead.
			list = Arrays.asList(files);
			for(String s: list){
				Log.e("FILE LIST",s);
			}
			
			// Parallel arrays: a clip name's index in SOUND_KEY gives its title at the same index
			// in SOUND_VAL.
			String answer_key_array[]=context.getResources().getStringArray(R.array.SOUND_KEY);
			String answer_val_array[]=context.getResources().getStringArray(R.array.SOUND_VAL);
			answer_key=Arrays.asList(answer_key_array);
			answer_val=Arrays.asList(answer_val_array);
			return list.size();
		} catch (IOException e) {
		}
		return -1;
	}

	/**
	 * @param theQuestion
	 * @return AnswerPojo => POJO class
	 */
	public AnswerPojo loadAnswers(String theQuestion) {
		for(String s:loadded){
			Log.d("LOADDED", s);
		}
		Log.d("THE QUESTION ", theQuestion);
		// For "song.mp3" the key is "song"; a name with no dot makes substring throw.
		String key=theQuestion.substring(0, theQuestion.lastIndexOf('.'));
		List<String> titleList = new ArrayList<String>();
		
		ArrayList<AnswerNode> listWithAnswers = new ArrayList<AnswerNode>();
		int theAnswerIndex=answer_key.indexOf(key);
		String theAnswer=answer_val.get(theAnswerIndex);
		titleList.add(theAnswer);
		Log.d("THE ANSWER ", ""+theAnswerIndex);
		// pick three other distinct answers at random
		Random random = new Random();
		// Each wrong title is redrawn until it differs from those already picked, so SOUND_VAL
		// needs at least four distinct titles.
		String theTitle = answer_val.get(random.nextInt(answer_val.size()));
		//2nd answer
		while (titleList.contains(theTitle) == true) {
			theTitle = answer_val.get(random.nextInt(answer_val.size()));
		}
		titleList.add(theTitle);
		//3rd answer		
		theTitle = answer_val.get(random.nextInt(answer_val.size()));
		while (titleList.contains(theTitle) == true) {
			theTitle = answer_val.get(random.nextInt(answer_val.size()));
		}
		titleList.add(theTitle);
		//4th answer		
		theTitle = answer_val.get(random.nextInt(answer_val.size()));
		while (titleList.contains(theTitle) == true) {
			theTitle = answer_val.get(random.nextInt(answer_val.size()));
		}
		titleList.add(theTitle);
		// Only the first entry, the right title, is marked true; the shuffle then moves it.
		for (int i = 0; i < titleList.size(); i++) {
			if (i == 0) {
				
				listWithAnswers.add(new AnswerNode(titleList.get(i), true));
			} else {
				listWithAnswers.add(new AnswerNode(titleList.get(i), false));
			}
		}
		
		shuffleList(listWithAnswers);
		
		for(AnswerNode temp:listWithAnswers){
			Log.e("ANSWERS",temp.getAnswer()+"|"+temp.isTrue);
		}
		AnswerPojo answer = new AnswerPojo();
		answer.setAnswer(listWithAnswers);
		return answer;
	}


	public List<AnswerNode> shuffleList(List<AnswerNode> list) {
		int n = list.size();

		Random random = new Random();
        random.nextInt();
		// Each position i swaps with a random index from i to n-1; for n = 4, i = 0 picks among 0
		// to 3 and i = 3 only itself. The list is shuffled in place and returned.
		for (int i = 0; i < n; i++) {
			int change = i + random.nextInt(n - i);
			swap(list, i, change);
		}

		return list;
	}

	private static void swap(List<AnswerNode> list, int i, int change) {
		AnswerNode helper = list.get(i);
		list.set(i, list.get(change));
		list.set(change, helper);
	}

	public void checkAnswer(AnswerNode answer) {// user's clicked answer
		if (answer.isTrue) {// true
			 increaseCorrectCount();
		} else {
			increaseIncorrectCount();
		}
	}

	private void increaseIncorrectCount() {
		// Reads the stored count, adds one and commits at once, so each answer is saved as it is
		// given.
		edit.putInt(INCORRECT, sp.getInt(INCORRECT, 0)+1);
		edit.commit();
	}

	private void increaseCorrectCount() {
		edit.putInt(CORRECT, sp.getInt(CORRECT, 0)+1);
		edit.commit();
	}

	//reset state
	private void reset() {
		edit.putLong(START_TIME, 0L);
		edit.putInt(CORRECT, 0);
		edit.putInt(INCORRECT, 0);
	}

	public int getCorrectAnswers(){
		return sp.getInt(CORRECT, 0);
	}
	public int getIncorrectAnswers(){
		return sp.getInt(INCORRECT, 0);
	}
	public void quitQuiZ(){
		edit.putLong(END_TIME, System.currentTimeMillis());
		edit.commit();
	}
    public String getQuizTime(){
    	
    	// For 125000 ms this gives "0:2:5"; parts are not zero-padded.
    	long duration  = sp.getLong(END_TIME, 0) - sp.getLong(START_TIME, 0);
    	
    	long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(duration) % 60;
    	long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(duration) % 60;
    	long diffInHours = TimeUnit.MILLISECONDS.toHours(duration);
    	return diffInHours+":"+diffInMinutes+":"+diffInSeconds;
    	
    }
}

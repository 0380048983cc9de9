/*
 * A plain holder. The list is stored and returned exactly as given, without a copy, and stays null
 * until setAnswer is called.
 */
package id.dalrolix.kuistebaklagu;

import java.util.List;

/**
 * The four options of one question, as QuizApplication.loadAnswers gives them.
 */
public class AnswerPojo {
	private List<AnswerNode> answer;

	public List<AnswerNode> getAnswer() {
		return answer;
	}

	public void setAnswer(List<AnswerNode> answer) {
		this.answer = answer;
	}
}

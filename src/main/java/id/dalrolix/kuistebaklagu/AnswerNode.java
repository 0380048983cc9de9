/*
 * Only the constructor sets the title, but isTrue has package access, so any code in this package
 * can also change it.
 */
package id.dalrolix.kuistebaklagu;

/**
 * One option of a question: a song title and whether it is the clip's own title.
 */
public class AnswerNode {
	private String answer;
	boolean isTrue;

	public AnswerNode(String answer, boolean isTrue) {
		this.answer = answer;
		this.isTrue = isTrue;
	}

	public String getAnswer() {
		return answer;
	}

	public boolean isIsTrue() {
		return isTrue;
	}
}

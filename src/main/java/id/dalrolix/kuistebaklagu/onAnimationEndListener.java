/*
 * Callback QuizActivity passes to revertAnimation to begin the round afterward.
 */
package id.dalrolix.kuistebaklagu;

interface onAnimationEndListener{
	void onAnimationEnd();
}

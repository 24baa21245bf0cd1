/*
 * Contract for showing messages and toasts and for attaching presenters.
 */
package ui.base;

public interface BaseView
{
	void showMessage(String message);

	void detachPresenter();

	void showMessageRes(int messageRes);

	void showToast(String message);
	void attachPresenter();
}

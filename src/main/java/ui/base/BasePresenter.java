/*
 * Holds the attached view and a ThemeRepository built from the given MessageReader. Its
 * disposables are cleared when the view detaches.
 */
package ui.base;

import app.core.ThemeRepository;
import app.core.MessageReader;
import io.reactivex.disposables.CompositeDisposable;

public abstract class BasePresenter
{
	private BaseView view;
	protected ThemeRepository model;

	protected CompositeDisposable disposables= new CompositeDisposable();

	public BasePresenter(MessageReader db)
	{
		model = new ThemeRepository(db);
	}

	public void detachView()
	{
		this.disposables.clear();

		this.view = null;
	}


	public BaseView getView()
	{
		return this.view;
	}

	public void attachView(BaseView view)
	{
		this.view = view;
	}
}

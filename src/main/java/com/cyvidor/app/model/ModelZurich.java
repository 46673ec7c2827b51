/*
 * Lazily created single instance whose isZurich reports whether the stored mobile data's Model
 * value equals 1.
 */
package com.cyvidor.app.model;

import android.content.Context;

import com.cyvidor.app.controller.DataManager;

public class ModelZurich
{

	private static ModelZurich	_init;

	private ModelZurich()
	{
	}
	
	public static ModelZurich Init()
	{
		if (_init == null)
		{
			_init = new ModelZurich();
		}
		return _init;
	}

	public boolean isZurich(Context context)
	{
		return (DataManager.getInstance(context).getMobileData().Model == 1);
	}
}

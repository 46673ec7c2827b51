/*
 * Owns one SQLite database shared by three table handlers and forwards each SQLiteOpenHelper
 * create and upgrade callback to them in turn. getInstance builds the single instance from the
 * first context passed, and later contexts are ignored. Each handler is created lazily on first
 * access and receives this helper.
 */
package com.cyvidor.app.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvidor.app.data.sql.FavoritesHandler;
import com.cyvidor.app.data.sql.PanelClinicsHandler;
import com.cyvidor.app.data.sql.RequestGLHandler;

public class SQLManager  extends SQLiteOpenHelper
{
	private static SQLManager _instance;

	// Database Version
	private static final int DATABASE_VERSION = 1;
	// Database Name
	private static final String DATABASE_NAME = "MicaesMySQLManager";

	private FavoritesHandler _favorites;
	private PanelClinicsHandler _clinics;
	private RequestGLHandler _request_gl;

	public static SQLManager getInstance(Context p_context)
	{
		if (_instance==null) _instance = new SQLManager(p_context);

		return _instance;
	}

	private SQLManager(Context p_context)
	{
		super(p_context, DATABASE_NAME, null,
				DATABASE_VERSION);


	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs only when the database file does not exist yet, creating the panel clinic,
		// favorites and request GL tables in that order.
		getPanelClinics().onCreate(db);
		getFavorites().onCreate(db);
		getRequestGL().onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		getPanelClinics().onUpgrade(db, oldVersion, newVersion);
		getFavorites().onUpgrade(db, oldVersion, newVersion);
		getRequestGL().onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * Calling this also creates any handler not yet accessed before destroying it.
	 */
	public void Destroy()
	{
		getPanelClinics().Destroy();
		getFavorites().Destroy();
		getRequestGL().Destroy();
	}

	public FavoritesHandler getFavorites()
	{
		// Created on first use and then reused; the handler keeps this helper as its database
		// source.
		if (_favorites==null) _favorites = new FavoritesHandler(this);
		return _favorites;
	}

	public PanelClinicsHandler getPanelClinics()
	{
		if (_clinics==null) _clinics = new PanelClinicsHandler(this);
		return _clinics;
	}

	public RequestGLHandler getRequestGL()
	{
		if (_request_gl == null) _request_gl = new RequestGLHandler(this);
		return _request_gl;
	}
}

/*
 * Serializable value object for one movie entry, holding its image, name and rating as strings set
 * through the constructor or setters.
 */
package com.privino.pojo;

import java.io.Serializable;

public class CastingMoviePojo extends BasePojo implements Serializable {

	/**
	 * A fixed id, so serialized instances stay readable across builds as long as the fields keep
	 * compatible shapes.
	 */
	private static final long serialVersionUID = 7902181268095975072L;

	// 电影图片
	public String mMovieImage;

	// 电影名字
	public String mMovieName;
	//电影分数
	public String mMovieRate;

	/**
	 * Fills all three fields at once; no argument is checked, so nulls are stored as given.
	 */
	public CastingMoviePojo(String mMovieImage, String mMovieName,
                            String mMovieRate) {
		super();
		this.mMovieImage = mMovieImage;
		this.mMovieName = mMovieName;
		this.mMovieRate = mMovieRate;
	}
	
	public String getMovieImage() {
		return mMovieImage;
	}

	public void setMovieImage(String mMovieImage) {
		this.mMovieImage = mMovieImage;
	}

	public String getMovieName() {
		return mMovieName;
	}

	public void setMovieName(String mMovieName) {
		this.mMovieName = mMovieName;
	}

	/**
	 * The rating is a string, so it must be parsed before any numeric comparison.
	 */
	public String getMovieRate() {
		return mMovieRate;
	}

	public void setMovieRate(String mMovieRate) {
		this.mMovieRate = mMovieRate;
	}
}

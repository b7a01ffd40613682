/*
 * Keeps one process-wide store of state, which callers reach only through getInstance. It holds a
 * list of integer questions, the current question number, left and right answer counters, four eye
 * flags, two hint flags, an active flag and a GradientDrawable. Two methods reset different parts
 * of it: emptyDataSet clears the list and position, and clearData clears the counters and flags.
 */
package com.dalbenex.centralvision.util;

import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;

public class DataHolder {
	private static DataHolder dataHolder;
	
	/**
	 * SHOW_HINT and SHOW_HINTS are separate flags with different defaults, and clearData resets
	 * only SHOW_HINTS.
	 */
	private boolean LEFT_EYE_SHORT, LEFT_EYE_LONG, RIGHT_EYE_SHORT, RIGHT_EYE_LONG, SHOW_HINT, isActive, SHOW_HINTS;
	private int leftEyeAnswerCounter, rightEyeAnswerCounter, questionNumber;
	private ArrayList<Integer> questions;
	private GradientDrawable gd;
	
	/**
	 * Starts with an empty list, zero counters, SHOW_HINT on and every other flag off.
	 */
	private DataHolder(){
		questions = new ArrayList<Integer>();		
		setGD(new GradientDrawable()); 
	    setQuestionNumber(0);
	    setLeftEyeAnswerCounter(0);
	    setRightEyeAnswerCounter(0);
	    setSHOW_HINT(true);
	    setActive(false);
	    
	    LEFT_EYE_SHORT = false;
	    LEFT_EYE_LONG = false;
	    RIGHT_EYE_SHORT = false;
	    RIGHT_EYE_LONG = false;
	    
	    setSHOW_HINTS(false);		
	}
	
	public static DataHolder getInstance() {
		if (dataHolder == null) {
			dataHolder = new DataHolder();
		}
		return dataHolder;
	}
	
	/**
	 * Leaves the counters and flags as they are, so a full reset needs both this method and
	 * clearData.
	 */
	public void emptyDataSet() {		
		questions.clear();
		setQuestionNumber(0);
	}
	
	public boolean isEmpty() {		
		return questions.isEmpty();		
	}
	
	/**
	 * Unlike emptyDataSet, keeps questionNumber, which can then point past the end of the empty
	 * list.
	 */
	public void emptyQuestions() {	
		questions.clear();		
	}	
	
	/**
	 * Leaves the question list, SHOW_HINT and the drawable untouched.
	 */
	public void clearData() {		
		leftEyeAnswerCounter = 0;
		rightEyeAnswerCounter = 0;
		questionNumber = 0;
		setActive(false);
		
		set_LEFT_EYE_LONG(false);
		set_LEFT_EYE_SHORT(false);
		set_RIGHT_EYE_LONG(false);
		set_RIGHT_EYE_SHORT(false);
		
		setSHOW_HINTS(false);
	}	

	/**
	 * Returns the live list, so the caller's changes show here and are wiped by emptyDataSet or
	 * emptyQuestions.
	 */
	public ArrayList<Integer> getQuestions() {
		return questions;
	}

	/**
	 * Stores the given list itself, so later clears here also empty the caller's list; a null
	 * argument makes isEmpty and the clear methods throw NullPointerException.
	 */
	public void setQuestions(ArrayList<Integer> questions) {
		this.questions = questions;
	}

	public int getQuestionNumber() {
		return questionNumber;
	}

	public void setQuestionNumber(int questionNumber) {
		this.questionNumber = questionNumber;
	}

	public boolean isSHOW_HINT() {
		return SHOW_HINT;
	}

	public void setSHOW_HINT(boolean sHOW_HINT) {
		SHOW_HINT = sHOW_HINT;
	}

	public int getLeftEyeAnswerCounter() {
		return leftEyeAnswerCounter;
	}

	public void setLeftEyeAnswerCounter(int leftEyeAnswerCounter) {
		this.leftEyeAnswerCounter = leftEyeAnswerCounter;
	}

	public int getRightEyeAnswerCounter() {
		return rightEyeAnswerCounter;
	}

	public void setRightEyeAnswerCounter(int rightEyeAnswerCounter) {
		this.rightEyeAnswerCounter = rightEyeAnswerCounter;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean is_LEFT_EYE_SHORT() {
		return LEFT_EYE_SHORT;
	}

	public void set_LEFT_EYE_SHORT(boolean lEFT_EYE_SHORT) {
		LEFT_EYE_SHORT = lEFT_EYE_SHORT;
	}

	public boolean is_LEFT_EYE_LONG() {
		return LEFT_EYE_LONG;
	}

	public void set_LEFT_EYE_LONG(boolean lEFT_EYE_LONG) {
		LEFT_EYE_LONG = lEFT_EYE_LONG;
	}

	public boolean is_RIGHT_EYE_SHORT() {
		return RIGHT_EYE_SHORT;
	}

	public void set_RIGHT_EYE_SHORT(boolean rIGHT_EYE_SHORT) {
		RIGHT_EYE_SHORT = rIGHT_EYE_SHORT;
	}

	public boolean is_RIGHT_EYE_LONG() {
		return RIGHT_EYE_LONG;
	}

	public void set_RIGHT_EYE_LONG(boolean rIGHT_EYE_LONG) {
		RIGHT_EYE_LONG = rIGHT_EYE_LONG;
	}

	public GradientDrawable getGD() {
		return gd;
	}
	public void setGD(GradientDrawable gd) {
		this.gd = gd;
	}

	public boolean isSHOW_HINTS() {
		return SHOW_HINTS;
	}

	public void setSHOW_HINTS(boolean sHOW_HINTS) {
		SHOW_HINTS = sHOW_HINTS;
	}
	
}

/*
 * Stands in for MuPDF's viewer (MuPDFCore, the document core of a native PDF renderer), as this app
 * extends it with its edition. It draws no PDF: it reads the page count from the PDF file and
 * knows how pages pair up into spreads.
 */
package com.artifex.mupdfdemo;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.jaldatix.reader.magazine.Edition;

import org.apache.commons.io.FileUtils;

public class MuPDFCore {
	/**
	 * SINGLE shows one page at a time; MULTI shows the cover alone, then spreads of two pages.
	 */
	public enum DISPLAY_MODE { SINGLE, MULTI }

	private final Edition mEdition;
	private final String mTargetFolder;
	private final DISPLAY_MODE mMode;
	private final int mRawPages;
	private MuPDFReaderView mReaderView;

	public MuPDFCore(String pdfPath, String targetFolder, Edition edition, DISPLAY_MODE mode) throws IOException {
		mEdition = edition;
		mTargetFolder = targetFolder.endsWith("/") ? targetFolder : targetFolder + "/";
		mMode = mode;
		// Counts the page objects ("/Type /Page", not "/Pages") in the file's bytes
		String pdf = FileUtils.readFileToString(new File(pdfPath), "ISO-8859-1");
		Matcher pages = Pattern.compile("/Type\\s*/Page\\b").matcher(pdf);
		int count = 0;
		while (pages.find()) {
			count++;
		}
		mRawPages = count;
	}

	public Edition getMagazineEdition() {
		return mEdition;
	}

	public String getTargetFolder() {
		return mTargetFolder;
	}

	public DISPLAY_MODE getDisplayMode() {
		return mMode;
	}

	/**
	 * Pages side by side in one view.
	 */
	public int getDisplayPages() {
		return mMode == DISPLAY_MODE.MULTI ? 2 : 1;
	}

	/**
	 * The PDF's own page count.
	 */
	public int getRawcountPagesInternal() {
		return mRawPages;
	}

	/**
	 * The number of views: pages, or in MULTI the cover and the spreads after it.
	 */
	public int getNumPages() {
		return mMode == DISPLAY_MODE.MULTI ? mRawPages / 2 + 1 : mRawPages;
	}

	/**
	 * The first PDF page (0-based) of a view: in MULTI, view 0 is the cover and view i shows pages
	 * 2i-1 and 2i.
	 */
	public int indexToPage(int index) {
		return mMode == DISPLAY_MODE.MULTI && index > 0 ? index * 2 - 1 : index;
	}

	public int pageToIndex(int page) {
		return mMode == DISPLAY_MODE.MULTI ? (page + 1) / 2 : page;
	}

	public MuPDFReaderView getReaderView() {
		return mReaderView;
	}

	void setReaderView(MuPDFReaderView readerView) {
		mReaderView = readerView;
	}
}

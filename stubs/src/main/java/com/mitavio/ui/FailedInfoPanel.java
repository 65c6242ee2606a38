// Stand-in for the maker's UI library (not available): FailureInfoPanel under its other name.
package com.mitavio.ui;

public class FailedInfoPanel extends FailureInfoPanel {
}

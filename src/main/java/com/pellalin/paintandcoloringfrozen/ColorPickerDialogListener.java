package com.pellalin.paintandcoloringfrozen;

/**
 * Receives the colour that a ColorPickerDialog's user touched.
 */
public interface ColorPickerDialogListener {
	void colorPicked(int pickedColor);
}

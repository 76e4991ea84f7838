// Stand-in for CityPicker 2.x: told which city was picked (its position in the list), or that the picker was cancelled.
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    void onPick(int position, City data);

    void onLocate();

    void onCancel();
}

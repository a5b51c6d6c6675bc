package com.dornevik.eventapp.livetracking.bibclaim.fragments

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker

import androidx.fragment.app.DialogFragment

import org.joda.time.LocalDate

/**
 * A date picker dialog that opens on the given date (today when none) and hands the chosen date
 * to its listener. The date and listener are not kept when the screen is made again, so a picker
 * that comes back without its listener closes instead of dropping the chosen date.
 */
class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    interface DatePickerListener {
        fun onDateSelected(date: LocalDate?)
    }

    private var date: LocalDate? = null
    private var listener: DatePickerListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (listener == null) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val start = date ?: LocalDate()
        // DatePicker counts months from 0, joda from 1.
        return DatePickerDialog(requireContext(), this, start.year, start.monthOfYear - 1, start.dayOfMonth)
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        listener?.onDateSelected(LocalDate(year, month + 1, dayOfMonth))
    }

    companion object {
        fun newInstance(date: LocalDate?, listener: DatePickerListener): DatePickerFragment {
            val fragment = DatePickerFragment()
            fragment.date = date
            fragment.listener = listener
            return fragment
        }
    }
}

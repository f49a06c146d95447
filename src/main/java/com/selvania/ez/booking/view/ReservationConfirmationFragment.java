/*
 * Fills the confirmation screen once, in setupUI called from onCreateView. It draws on three
 * sources: the parsed reply passed as an argument, and the BookingInfo and ProfileInfo held by the
 * hosting BookingActivity. The car and the bill shown follow the booking's own choices, so the
 * car, locations, payment label and total all describe the same booking. Its one button leaves the
 * booking flow for the home screen.
 */
package com.selvania.ez.booking.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.selvania.ez.R;
import com.selvania.ez.app.AEZApplication;
import com.selvania.ez.booking.model.AddReservationResponse;
import com.selvania.ez.booking.model.BookingInfo;
import com.selvania.ez.booking.model.GetRatesResponse;
import com.selvania.ez.booking.model.ProfileInfo;
import com.selvania.ez.booking.model.RequestBillResponse;
import com.selvania.ez.framework.base.BaseFragment;
import com.selvania.ez.framework.common.Util;
import com.selvania.ez.home.HomeActivity;

import java.util.ArrayList;

/**
 * Confirmation of a booked reservation: the confirmation number from the
 * AddReservationResponse given under "ADD_RESERVATION_RESPONSE", and the booking (car, renter,
 * pick-up and return, payment, total) from the activity. Back is ignored on this screen; the
 * button starts a new search.
 */
public class ReservationConfirmationFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs this screen to Firebase Analytics under the name reservation_confirmation, once
        // each time the fragment is created.
        mFirebaseAnalytics.setCurrentScreen(getViewContext(), "reservation_confirmation", "reservation_confirmation");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_confirmation, container, false);
        // The up arrow is turned off next and no options menu is added, so the toolbar offers no
        // way back into the booking steps.
        getActivity().setTitle(getString(R.string.confirm));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setHasOptionsMenu(false);
        setupUI(view);
        return view;
    }

    @Override
    protected void setupUI(View view) {
        // The arguments must hold the reply under this key and the host must be a BookingActivity;
        // otherwise the cast or the first getter call fails with an exception.
        AddReservationResponse response = (AddReservationResponse) getArguments().getSerializable("ADD_RESERVATION_RESPONSE");
        BookingInfo bookingInfo = ((BookingActivity) getActivity()).getBookingInfo();
        ProfileInfo profileInfo = ((BookingActivity) getActivity()).getProfileInfo();

        TextView txtConfirmationNumber = view.findViewById(R.id.txtConfirmationNumber_ReservationConfirmation);
        txtConfirmationNumber.setTypeface(AEZApplication.getFontMontserratBold());
        txtConfirmationNumber.setText(response.getConfirmationNumber());
        TextView txtConfirmMessage = view.findViewById(R.id.txtConfirmMessage_ReservationConfirmation);
        txtConfirmMessage.setText(response.getConfirmMessage());
        // A null or empty message hides its line instead of leaving a blank gap.
        txtConfirmMessage.setVisibility(TextUtils.isEmpty(response.getConfirmMessage()) ? View.GONE : View.VISIBLE);

        // The upgraded car, when one was applied, is the one booked.
        GetRatesResponse.RateProductDetails car = bookingInfo.getSelectedEnhanceCar() != null
                ? bookingInfo.getSelectedEnhanceCar() : bookingInfo.getSelectedCarInfo();
        ((TextView) view.findViewById(R.id.txtCarName_ReservationConfirmation))
                .setText(car.getModelDesc() + " " + getString(R.string.or_similar));
        ((TextView) view.findViewById(R.id.txtCarDetails_ReservationConfirmation))
                .setText(car.getClassDesc() + " | " + car.getClassCode());

        ((TextView) view.findViewById(R.id.txtRenter_ReservationConfirmation))
                .setText(profileInfo.getmFirstName() + " " + profileInfo.getmLastName());

        // Index 0 is the pick-up location; a second entry is a different return location.
        ArrayList<GetRatesResponse.LocationDetails> locations = bookingInfo.getmLocationDetailsArrayList();
        // The list must hold at least one location, or get(0) throws; with only one entry, the
        // return line repeats the pick-up address alongside the return time.
        GetRatesResponse.LocationDetails pickup = locations.get(0);
        GetRatesResponse.LocationDetails dropoff = locations.size() > 1 ? locations.get(1) : pickup;
        ((TextView) view.findViewById(R.id.txtPickup_ReservationConfirmation)).setText(pickup.getAddressLine1()
                + "\n" + Util.convertToDateTimeFormat(bookingInfo.getRenterDateTime()));
        ((TextView) view.findViewById(R.id.txtReturn_ReservationConfirmation)).setText(dropoff.getAddressLine1()
                + "\n" + Util.convertToDateTimeFormat(bookingInfo.getReturnDateTime()));

        String payment;
        RequestBillResponse bill;
        // Pay-at-counter bookings show the pay-later bill, and all others show the pay-now bill.
        // The total below puts the symbol that Util.getCurrencySymbol gives for the car's currency
        // code in front of that bill's total charges.
        if (bookingInfo.isPayAtCounter()) {
            payment = getString(R.string.reserve_pay_at_the_counter);
            bill = bookingInfo.getRequestBillResponsePayLater();
        } else {
            // With CardType "VISA" and CardLastFour "1234", the label is reserve_paid_with_card
            // formatted with those two values; when the last four is null or empty, the generic
            // paid-online text is shown instead.
            payment = TextUtils.isEmpty(response.getCardLastFour()) ? getString(R.string.reserve_paid_online)
                    : getString(R.string.reserve_paid_with_card, response.getCardType(), response.getCardLastFour());
            bill = bookingInfo.getRequestBillResponsePayNow();
        }
        ((TextView) view.findViewById(R.id.txtPayment_ReservationConfirmation)).setText(payment);
        ((TextView) view.findViewById(R.id.txtTotalCharges_ReservationConfirmation))
                .setText(Util.getCurrencySymbol(car.getmCurrencyCode()) + bill.getTotalCharges());

        Button btnBookAnotherCar = view.findViewById(R.id.btnBookAnotherCar_ReservationConfirmation);
        btnBookAnotherCar.setTypeface(AEZApplication.getFontMontserratMedium());
        btnBookAnotherCar.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Opening the home screen and then finishing this activity removes the booking activity
        // from the back stack, so pressing back from home does not return to this confirmation.
        if (view.getId() == R.id.btnBookAnotherCar_ReservationConfirmation) {
            startActivity(new Intent(getActivity(), HomeActivity.class));
            getActivity().finish();
        }
    }
}

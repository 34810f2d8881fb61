package com.lanmedor.aegispms;

import com.lanmedor.stubs.Phone;

import java.util.function.BooleanSupplier;

/** Starts the app on a phone and signs in through the sign-in screen. */
final class SignInSteps {
    private SignInSteps() {
    }

    static Phone start() throws Exception {
        Phone phone = new Phone();
        phone.rounds = 3;
        phone.launch(startup.class);
        return phone;
    }

    static Phone signIn(String email, String password) throws Exception {
        Phone phone = start();
        phone.play("txtEmail=" + email);
        phone.play("txtPassword=" + password);
        phone.play("click:btnSignIn");
        waitFor(phone, () -> phone.front() instanceof home);
        return phone;
    }

    /** Lets the app run until done holds, at most about 15 s. */
    static void waitFor(Phone phone, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) phone.follow();
    }
}

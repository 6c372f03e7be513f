package com.ralmelio.iliad.newstandard.yyqutils;

/**
 * The notifier that tells every registered listener at once when notified.
 */
public class GoodNotifier extends Notifier {

    public GoodNotifier() {
    }

    @Override
    public void notifyX() {
        notifyListeners();
    }
}

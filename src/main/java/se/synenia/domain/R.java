package se.synenia.domain;

public final class R {
    private R() {
    }
}

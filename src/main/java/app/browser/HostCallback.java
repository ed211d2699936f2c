package app.browser;

// Takes the scanner's decoded text.
public interface HostCallback {
    void handleDecode(String text);
}

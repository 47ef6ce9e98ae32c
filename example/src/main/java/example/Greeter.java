package example;

/** Greets the world. */
public class Greeter {
    /** @return the greeting */
    public String greet() {
        // Returns the same fixed text on every call; there is no input.
        return "Hello, world!";
    }
}

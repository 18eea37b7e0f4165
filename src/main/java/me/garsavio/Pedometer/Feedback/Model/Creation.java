package me.garsavio.Pedometer.Feedback.Model;

/**
 * A kind of new feedback; its title is the kind sent with it.
 */
public class Creation extends Feedback {
    public Creation(String title) {
        this.title = title;
    }
}

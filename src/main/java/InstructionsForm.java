/*
 * Shows the game instructions as a form with one unlabelled text item and a Back command; the form
 * listens to its own commands and returns to the midlet's menu on any of them.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * The game instructions displayed as a form.
 * @see Form
 */
public final class InstructionsForm extends Form implements CommandListener
{
    private final SpaceBallMIDlet midlet;
    private final Command backCommand;

    public InstructionsForm(final SpaceBallMIDlet midlet)
    {
        super("Instructions");

        this.midlet = midlet;

        // With a null label only the text appears, and its embedded newlines break it into lines.
        final StringItem instr = new StringItem(
                null,
                "To complete each level you need to get the ball\ninto the portal. To do this use the bat to hit\nthe ball towards the portal. Use the\ndirectional keys to move the bat. Good luck!");

        append(instr);

        backCommand = new Command("Back", Command.BACK, 1);

        addCommand(backCommand);

        // Registering this form as listener is what makes Back do anything.
        setCommandListener(this);
    }

    public final void commandAction(final Command c, final Displayable s)
    {
        // c is not examined, since backCommand is the only command added.
        midlet.showMenu();
    }
}

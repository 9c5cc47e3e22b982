/*
 * Shows the game credits as a form with one text item and one Back command; the form is its own
 * listener and returns to the midlet's menu when any command fires.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * The game credits, displayed as a form.
 * 
 * @see Form
 */

public final class CreditsForm extends Form implements CommandListener
{
    private final SpaceBallMIDlet midlet;
    private final Command backCommand;

    public CreditsForm(final SpaceBallMIDlet midlet)
    {
        super("Credits");
        
        this.midlet = midlet;
        
        // The StringItem has no label, and its newlines split the headings and names into separate
        // lines.
        final StringItem s = new StringItem(null, "Game Design\n----------------\nAlex Morgan\n\nProgramming\n----------------\nAlex Morgan\nSam Turner\n\nGraphics\n----------------\nChris Walker\nAlex Morgan");
        append(s);
        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }
    
    public final void commandAction(Command c, Displayable s)
    {
        // The command is not checked, because Back is the only command added.
        midlet.resumeMenu();
    }

}

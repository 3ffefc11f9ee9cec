package obvira;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Prints every line on one page; lines past the page bottom do not flow onto a second page.
 */
public final class LinePrinter implements Printable
{
    private String[] lines;
    
    public LinePrinter (String[] printLines)
    {
        lines = printLines;
    }
    
    @Override
    public final int print (Graphics g, PageFormat pf, int pageIndex) 
    { 
        if (pageIndex > 0) 
        {
            // Only page 0 exists, so printing stops after one page.
            return Printable.NO_SUCH_PAGE;
        }
        else 
        {
            Graphics2D g2d = (Graphics2D)g;
            g2d.translate(pf.getImageableX(), pf.getImageableY());
            
            int offset = 0, interval = 20;
            
            for (int i = 0; i < lines.length; i++)
            {
                // Each line of an entry gets a line of its own. Baselines step by 20 from 20, so
                // the third line sits at y=60.
                for (String line : lines[i].split("\\R", -1))
                {
                    offset += interval;
                    g.drawString(line, 20, offset);
                }
            }

            return Printable.PAGE_EXISTS; 
        } 
    }
    
} //end class

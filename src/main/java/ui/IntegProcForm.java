/*
 * Small command-line window that waits, asks the native side whether anything answers on the given
 * port or IP address, shows the status code with its meaning, then exits with that code. main
 * builds the form from two arguments. Opening the window starts a one-shot Swing timer whose
 * callback runs the check and starts a second timer that ends the process.
 */
package ui;

import com.is.spaninteg.SpanInteg;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;

public class IntegProcForm extends JFrame {
  private JLabel jLabel1 = new JLabel();
  /**
   * Initializing this field loads SpanInteg and its library when IntegProcForm is initialized,
   * before main runs, so a missing library fails before any window appears.
   */
  private static SpanInteg spanInteg = SpanInteg.GetInstance();

  private String m_strAmount = "";
  private String m_strPortOrIpAddress = "1";

  /**
   * Takes the port or address and the amount from the command line.
   */
  public static void main(String[] argv) {
    // Needs at least two arguments, port or address first and amount second; fewer throws
    // ArrayIndexOutOfBoundsException.
    IntegProcForm integProcForm = new IntegProcForm(argv[0], argv[1]);
    integProcForm.setVisible(true);
  }

  public IntegProcForm(String strPortOrIpAddress, String strAmount) {
    m_strAmount = strAmount;
    m_strPortOrIpAddress = strPortOrIpAddress;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(336, 188));
    this.addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        this_windowOpened(e);
      }
    });
    jLabel1.setText("Please Wait...");
    jLabel1.setBounds(new Rectangle(45, 55, 250, 25));
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 20));
    this.getContentPane().add(jLabel1, null);

  }

  /**
   * The check runs once, 3000 ms after the window opens. Its result stays shown for another
   * 3000 ms, then the process exits with the result code as its status.
   */
  private void this_windowOpened(WindowEvent e) {
    int delay = 3000;
    // Shows the address in place of Please Wait... while the first timer runs.
    jLabel1.setText(m_strPortOrIpAddress);
    ActionListener taskPerformer = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {


        // An empty argument falls back to "1", the same default the field starts with.
        if (m_strPortOrIpAddress.isEmpty()) {
          m_strPortOrIpAddress = "1";
        }

        // Swing timers fire on the event dispatch thread, so the window cannot repaint until this
        // native call returns.
        int res = spanInteg.CheckExistance(m_strPortOrIpAddress);
        showResult(res);

        Timer exitTimer = new Timer(delay, new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            // A status such as 3 (port open failed) becomes exit code 3, which a calling script
            // can read.
            System.exit(res);
          }
        });
        exitTimer.setRepeats(false);
        exitTimer.start();
      }
    };
    Timer timer = new Timer(delay, taskPerformer);
    timer.setRepeats(false);
    timer.start();

  }
  private void showResult(int result) {
    switch (result) {
      // The char constants widen to int here. Any other value, such as 7 or -1, falls to default
      // and shows only the number.
      case SpanInteg.API_OK:
        jLabel1.setText(result + ":OK");
        break;
      case SpanInteg.API_LIBRARY_FAILED:
        jLabel1.setText(result + ":API LIBRARY FAILED");
        break;
      case SpanInteg.API_NO_RESPONSE:
        jLabel1.setText(result + ":API NO RESPONSE");
        break;
      case SpanInteg.API_PORT_OPEN_FAILED:
        jLabel1.setText(result + ":API PORT OPEN FAILED");
        break;
      case SpanInteg.API_FAILED:
        jLabel1.setText(result + ":API FAILED");
        break;
      case SpanInteg.API_TRANSACTION_ABORT:
        jLabel1.setText(result + ":API TRX ABORTED");
        break;
      case SpanInteg.API_TIMEOUT:
        jLabel1.setText(result + ":API TIMEOUT");
        break;
      default:
        jLabel1.setText(String.valueOf(result));

    }
  }

}

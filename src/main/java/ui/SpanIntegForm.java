/*
 * Builds a Swing test window that drives the payment-terminal library class SpanInteg through a
 * shared static instance, one button per library call. Each button handler reads the Port/IP box
 * and other input fields, passes their raw text to one SpanInteg method, and copies any
 * StringBuffer out-parameters back into text fields. Every handler except the version handler then
 * turns the integer return code into a readable label in the status box through showResult.
 * Handlers that return XML (the mada ECR, mada result and terminal settings calls) hand it to a
 * single reused ResultForm window. The Command combo box controls which of the extra refund,
 * cashback and advice fields can be edited. All calls run on the Swing event thread, so the window
 * stays unresponsive until the library returns.
 */
package ui;

import com.is.spaninteg.SpanInteg;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Keeps every widget in a field so the handlers can read inputs and write outputs directly. No
 * model object sits between the widgets and the library calls.
 */
public class SpanIntegForm extends JFrame
{
  private static final long serialVersionUID = 1L;

  private JButton btnCheckExistance = new JButton();
  /**
   * Status box at the top right. Each handler that reports a code clears it first and then fills
   * it through showResult, including the early-return paths.
   */
  private JTextField textResult = new JTextField();
  /**
   * Filled from the terminal-ID out-buffer of GetParams and never read back as input.
   */
  private JTextField textTerminalID = new JTextField();
  private JButton btnTerminalID = new JButton();
  private JTextField textTrack2 = new JTextField();
  private JTextField textAmount = new JTextField();
  private JTextField textSubno = new JTextField();
  private JButton btnTriggerTrans = new JButton();
  private JButton btnGetTrxResult = new JButton();
  private JButton btnReversal = new JButton();
  /**
   * Filled from the retailer-ID out-buffer of GetParams, next to the terminal ID.
   */
  private JTextField textRetailerID = new JTextField();
  /**
   * Shared result area: the GetTrxResult, GetClaimCopyByNumber and PerformTransaction handlers all
   * overwrite this field and the nine fields that follow with their own out-buffers.
   */
  private JTextField textCardNumber = new JTextField();
  private JTextField textRRN = new JTextField();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private JTextField textStatusCode = new JTextField();
  private JTextField textHostErrorCode = new JTextField();
  private JTextField textAuthCode = new JTextField();
  private JTextField textCardSchemes = new JTextField();
  private JTextField textDate = new JTextField();
  private JTextField textTime = new JTextField();
  private JTextField textAID = new JTextField();
  private JTextField textSTAN = new JTextField();
  private JTextField textTID = new JTextField();
  private JLabel jLabel9 = new JLabel();
  private JLabel jLabel10 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private JLabel jLabel12 = new JLabel();
  private JLabel jLabel13 = new JLabel();
  private JLabel jLabel14 = new JLabel();
  private JLabel jLabel15 = new JLabel();
  private JLabel jLabel16 = new JLabel();
  private JLabel jLabel17 = new JLabel();
  private JButton btnTriggerRecon = new JButton();
  private JButton btnGetRecon = new JButton();
  private JButton btnDelRecon = new JButton();
  private JButton btnMenuOn = new JButton();
  private JButton btnMenuOff = new JButton();
  private JButton btnGetClaimCount = new JButton();
  private JTextField textClaimCount = new JTextField();
  private JLabel jLabel18 = new JLabel();
  private JButton btnGetClaimCopyByNumber = new JButton();
  private JLabel jLabel19 = new JLabel();
  private JTextField textClaimNumber = new JTextField();
  private JButton btnGetCHN = new JButton();
  private JTextField textCHN = new JTextField();
  private JLabel jLabel110 = new JLabel();
  private JButton btnDeleteClaims = new JButton();
  private JLabel jLabel20 = new JLabel();
  private JTextField textCashbackAmount = new JTextField();
  private JLabel jLabel21 = new JLabel();
  /**
   * Port/IP text. It is the first argument of every library call except GetVersion, so the target
   * device is chosen on each click from whatever is typed here at that moment.
   */
  private JTextField textPortNumber = new JTextField();
  private JButton btnPerformEcr = new JButton();
  /**
   * Raw JComboBox holding command Strings. The selected item's text is both sent to the library as
   * the command and compared against fixed names to decide how the amount and extra fields are
   * used.
   */
  private JComboBox cboCommand = new JComboBox();
  private JLabel jLabel22 = new JLabel();
  private JButton btnPerformMadaEcrTrx = new JButton();
  /**
   * Created once with the form and reused. Each display calls setVisible(true) and then
   * ShowResult, so the same window is brought back with new content instead of a new one being
   * opened.
   */
  private ResultForm resultForm = new ResultForm();
  private JButton btnGetMadaTrxResult = new JButton();
  private JButton btnGetMadaReconResult = new JButton();
  private JButton btnVersionNumber = new JButton();
  private JTextField textRefundRRN = new JTextField();
  private JLabel jLabel23 = new JLabel();
  private JTextField textApprovalCode = new JTextField();
  private JLabel jLabel24 = new JLabel();
  private JTextField textRefundCardNumber = new JTextField();
  private JLabel jLabel25 = new JLabel();
  private JButton btnTerminalAppSettings = new JButton();
  private JLabel jLabel111 = new JLabel();
  private JTextField textAdditionalData = new JTextField();

  public SpanIntegForm()
  {
    // System.exit ends the whole JVM, not just this frame, so closing the main window also closes
    // ResultForm and any call state.
    this.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent we)
      {
        System.exit(0);
      }
    });

    try
    {
      // Builds and wires every component. The form is usable only after this returns.
      jbInit();
    }
    catch (Exception e)
    {
     
    }
  }


  // Component initialization
  private void jbInit() throws Exception
  {
    // With a null layout no manager sizes or places anything, so every component below gets
    // explicit bounds. A component added without setBounds would keep a zero size and never
    // appear. All coordinates must fit inside the fixed 699 by 669 frame.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(699, 669));
    btnCheckExistance.setText("Check Existance");
    btnCheckExistance.setBounds(new Rectangle(15, 10, 150, 25));
    // Each listener only forwards the event to a private handler method, so the behaviour lives in
    // those methods and the wiring stays in jbInit.
    btnCheckExistance.addActionListener(new java.awt.event.ActionListener()
      {

        public void actionPerformed(ActionEvent e)
        {
          btnCheckExistance_actionPerformed(e);
        }

      });
    
    textResult.setBounds(new Rectangle(525, 10, 150, 25));
    textResult.setSize(new Dimension(150, 25));
    textTerminalID.setBounds(new Rectangle(270, 40, 150, 25));
    textTerminalID.setSize(new Dimension(150, 25));
    btnTerminalID.setText("Get Params");
    btnTerminalID.setBounds(new Rectangle(15, 40, 150, 25));
    btnTerminalID.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnTerminalID_actionPerformed(e);
        }
      });
    textTrack2.setBounds(new Rectangle(270, 80, 150, 25));
    textTrack2.setSize(new Dimension(150, 25));
    // Track2 starts as two spaces. Unless it is edited, the trigger and ECR handlers send "  " as
    // card data rather than an empty string.
    textTrack2.setText("  ");
    textAmount.setBounds(new Rectangle(270, 110, 150, 25));
    textAmount.setSize(new Dimension(150, 25));
    // Default amount text "1000" is sent as-is. Nothing here parses or validates it, so its format
    // is whatever the library accepts.
    textAmount.setText("1000");
    textAmount.addActionListener(new java.awt.event.ActionListener() {

      // This listener only runs on Enter in the amount box, and its target method does nothing.
      public void actionPerformed(ActionEvent e)
      {
        textAmount_actionPerformed(e);
      }
    });
    textSubno.setBounds(new Rectangle(270, 140, 150, 25));
    textSubno.setSize(new Dimension(150, 25));
    btnTriggerTrans.setText("Trigger Transaction");
    btnTriggerTrans.setBounds(new Rectangle(15, 80, 150, 25));
    btnTriggerTrans.addActionListener(new java.awt.event.ActionListener()
      {

        public void actionPerformed(ActionEvent e)
        {
          btnTriggerTrans_actionPerformed(e);
        }

      });
    btnGetTrxResult.setText("Get Trx Result");
    btnGetTrxResult.setBounds(new Rectangle(15, 200, 150, 25));
    btnGetTrxResult.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnGetTrxResult_actionPerformed(e);
        }
      });
    
    btnReversal.setText("Reversal");
    btnReversal.setBounds(new Rectangle(15, 170, 150, 25));
    btnReversal.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnReversal_actionPerformed(e);
        }
      });
    
    textRetailerID.setBounds(new Rectangle(525, 40, 150, 25));
    textRetailerID.setSize(new Dimension(150, 25));
    textCardNumber.setBounds(new Rectangle(275, 245, 150, 25));
    textCardNumber.setSize(new Dimension(150, 25));
    textRRN.setBounds(new Rectangle(530, 245, 150, 25));
    textRRN.setSize(new Dimension(150, 25));
    
    jLabel1.setText("Status");
    jLabel1.setBounds(new Rectangle(425, 10, 65, 25));
    jLabel1.setFont(new Font("Tahoma", Font.BOLD, 14));
    jLabel2.setText("Card");
    jLabel2.setBounds(new Rectangle(170, 80, 65, 25));
    jLabel2.setFont(new Font("Tahoma", Font.BOLD, 14));
    jLabel3.setText("Amount");
    jLabel3.setBounds(new Rectangle(170, 110, 65, 25));
    jLabel3.setFont(new Font("Tahoma", Font.BOLD, 14));
    jLabel4.setText("Sub.No");
    jLabel4.setBounds(new Rectangle(170, 140, 65, 25));
    jLabel4.setFont(new Font("Tahoma", Font.BOLD, 14));
    jLabel5.setText("Terminal ID");
    jLabel5.setBounds(new Rectangle(170, 40, 85, 25));
    jLabel5.setFont(new Font("Tahoma", Font.BOLD, 14));
    jLabel6.setText("Retailer ID");
    jLabel6.setBounds(new Rectangle(425, 40, 85, 25));
    jLabel6.setFont(new Font("Tahoma", Font.BOLD, 14));
    jLabel7.setText("Card");
    jLabel7.setBounds(new Rectangle(175, 245, 65, 25));
    jLabel7.setFont(new Font("Tahoma", Font.BOLD, 14));
    jLabel8.setText("RRN");
    jLabel8.setBounds(new Rectangle(430, 245, 65, 25));
    jLabel8.setFont(new Font("Tahoma", Font.BOLD, 14));
    
    textStatusCode.setBounds(new Rectangle(275, 275, 150, 25));
    textStatusCode.setSize(new Dimension(150, 25));
    textHostErrorCode.setBounds(new Rectangle(530, 275, 150, 25));
    textHostErrorCode.setSize(new Dimension(150, 25));
    textAuthCode.setBounds(new Rectangle(275, 305, 150, 25));
    textAuthCode.setSize(new Dimension(150, 25));
    textCardSchemes.setBounds(new Rectangle(530, 305, 150, 25));
    textCardSchemes.setSize(new Dimension(150, 25));
    textDate.setBounds(new Rectangle(275, 335, 150, 25));
    textDate.setSize(new Dimension(150, 25));
    textTime.setBounds(new Rectangle(530, 335, 150, 25));
    textTime.setSize(new Dimension(150, 25));
    textAID.setBounds(new Rectangle(275, 365, 150, 25));
    textAID.setSize(new Dimension(150, 25));
    textSTAN.setBounds(new Rectangle(530, 365, 150, 25));
    textSTAN.setSize(new Dimension(150, 25));
    
    // The TID box is wider than the others and has a label, but no handler writes to it or reads
    // from it.
    textTID.setBounds(new Rectangle(270, 545, 285, 25));
    jLabel9.setText("Status Code");
    jLabel9.setBounds(new Rectangle(175, 275, 90, 25));
    jLabel9.setFont(new Font("Tahoma", Font.BOLD, 14));
    jLabel10.setText("AID");
    jLabel10.setBounds(new Rectangle(175, 365, 65, 25));
    jLabel10.setFont(new Font("Tahoma", Font.BOLD, 14));
    jLabel11.setText("Host Error");
    jLabel11.setBounds(new Rectangle(430, 275, 90, 25));
    jLabel11.setFont(new Font("Tahoma", Font.BOLD, 14));
    jLabel12.setText("Auth Code");
    jLabel12.setBounds(new Rectangle(175, 305, 90, 25));
    jLabel12.setFont(new Font("Tahoma", Font.BOLD, 14));
    jLabel13.setText("Card Schemes");
    jLabel13.setBounds(new Rectangle(430, 305, 100, 25));
    jLabel13.setFont(new Font("Tahoma", Font.BOLD, 14));
    jLabel14.setText("Date");
    jLabel14.setBounds(new Rectangle(175, 335, 65, 25));
    jLabel14.setFont(new Font("Tahoma", Font.BOLD, 14));
    jLabel15.setText("Time");
    jLabel15.setBounds(new Rectangle(430, 335, 65, 25));
    jLabel15.setFont(new Font("Tahoma", Font.BOLD, 14));
    jLabel16.setText("STAN");
    jLabel16.setBounds(new Rectangle(430, 365, 65, 25));
    jLabel16.setFont(new Font("Tahoma", Font.BOLD, 14));
    jLabel17.setText("TID");
    jLabel17.setBounds(new Rectangle(170, 545, 65, 25));
    jLabel17.setFont(new Font("Tahoma", Font.BOLD, 14));
    
    btnTriggerRecon.setText("Trigger Recon");
    btnTriggerRecon.setBounds(new Rectangle(15, 290, 150, 25));
    // The action command string is set for the event but ignored, since the handler does not look
    // at the event.
    btnTriggerRecon.setActionCommand("Trigger Recon");
    btnTriggerRecon.addActionListener(new java.awt.event.ActionListener()
      {

        public void actionPerformed(ActionEvent e)
        {
          btnTriggerRecon_actionPerformed(e);
        }

      });
    btnGetRecon.setText("Get Recon");
    btnGetRecon.setBounds(new Rectangle(15, 320, 150, 25));
    btnGetRecon.setActionCommand("Get Recon");
    btnGetRecon.addActionListener(new java.awt.event.ActionListener()
      {

        public void actionPerformed(ActionEvent e)
        {
          btnGetRecon_actionPerformed(e);
        }

      });
    
    btnDelRecon.setText("Del Recn");
    btnDelRecon.setBounds(new Rectangle(15, 350, 150, 25));
    btnDelRecon.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnDelRecon_actionPerformed(e);
        }
      });
    btnMenuOn.setText("Menu ON");
    btnMenuOn.setBounds(new Rectangle(15, 500, 150, 25));
    btnMenuOn.addActionListener(new java.awt.event.ActionListener()
      {

        public void actionPerformed(ActionEvent e)
        {
          btnMenuOn_actionPerformed(e);
        }
      });
    
    btnMenuOff.setText("Menu OFF");
    btnMenuOff.setBounds(new Rectangle(15, 530, 150, 25));
    btnMenuOff.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnMenuOff_actionPerformed(e);
        }
      });
    btnGetClaimCount.setText("Get Claim Count");
    btnGetClaimCount.setBounds(new Rectangle(15, 410, 150, 25));
    btnGetClaimCount.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnGetClaimCount_actionPerformed(e);
        }

      });
    
    textClaimCount.setBounds(new Rectangle(275, 495, 150, 25));
    textClaimCount.setSize(new Dimension(150, 25));
    jLabel18.setText("Claim Count");
    jLabel18.setBounds(new Rectangle(175, 495, 95, 25));
    jLabel18.setFont(new Font("Tahoma", Font.BOLD, 14));
    btnGetClaimCopyByNumber.setText("Get Claim Details By Num");
    btnGetClaimCopyByNumber.setBounds(new Rectangle(15, 440, 150, 25));
    // Narrow one-pixel margins let the long caption fit inside the fixed 150-pixel button width.
    btnGetClaimCopyByNumber.setMargin(new Insets(1, 1, 1, 1));
    btnGetClaimCopyByNumber.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnGetClaimCopyByNumber_actionPerformed(e);
        }
      });
    
    jLabel19.setText("Claim Number");
    jLabel19.setBounds(new Rectangle(175, 525, 100, 25));
    jLabel19.setFont(new Font("Tahoma", Font.BOLD, 14));
    textClaimNumber.setBounds(new Rectangle(275, 525, 150, 25));
    textClaimNumber.setSize(new Dimension(150, 25));
    btnGetCHN.setText("Get CHN");
    btnGetCHN.setBounds(new Rectangle(15, 470, 150, 25));
    btnGetCHN.addActionListener(new java.awt.event.ActionListener()
      {

        public void actionPerformed(ActionEvent e)
        {
          btnGetCHN_actionPerformed(e);
        }

      });
    
    textCHN.setBounds(new Rectangle(275, 555, 150, 25));
    textCHN.setSize(new Dimension(150, 25));
    jLabel110.setText("CHN");
    jLabel110.setBounds(new Rectangle(175, 555, 100, 25));
    jLabel110.setFont(new Font("Tahoma", Font.BOLD, 14));
    
    btnDeleteClaims.setText("Delete Claims");
    btnDeleteClaims.setBounds(new Rectangle(15, 380, 150, 25));
    btnDeleteClaims.addActionListener(new java.awt.event.ActionListener()
      {

        public void actionPerformed(ActionEvent e)
        {
          btnDeleteClaims_actionPerformed(e);
        }

      });
    jLabel20.setText("C/B Amount");
    jLabel20.setBounds(new Rectangle(425, 110, 140, 25));
    jLabel20.setFont(new Font("Tahoma", Font.BOLD, 14));
    textCashbackAmount.setBounds(new Rectangle(525, 110, 150, 25));
    textCashbackAmount.setSize(new Dimension(150, 25));
    // Disabled until CASHBACK is chosen in the combo box. Disabling only blocks editing: getText
    // still returns "500", and the mada XML handler reads this field whatever the command.
    textCashbackAmount.setEnabled(false);
    textCashbackAmount.setText("500");
    
    jLabel21.setText("Port/IP");
    jLabel21.setBounds(new Rectangle(175, 10, 65, 25));
    jLabel21.setFont(new Font("Tahoma", Font.BOLD, 14));
    textPortNumber.setBounds(new Rectangle(270, 10, 150, 25));
    textPortNumber.setSize(new Dimension(150, 25));
    // Default Port/IP value "1", used when the user types nothing.
    textPortNumber.setText("1");
    btnPerformEcr.setText("Perform ECR");
    btnPerformEcr.setBounds(new Rectangle(15, 110, 150, 25));
    btnPerformEcr.addActionListener(new java.awt.event.ActionListener()
      {

        public void actionPerformed(ActionEvent e)
        {
          // The Perform ECR button is wired to btnPerformTransaction_actionPerformed, not to a
          // method named after the button.
          btnPerformTransaction_actionPerformed(e);
        }

      });
    
    
    cboCommand.setBounds(new Rectangle(525, 80, 150, 25));
    cboCommand.setToolTipText("null");
    // Fires when the selection changes, so the extra-field enable states follow the chosen
    // command.
    cboCommand.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        cboCommand_actionPerformed(e);
      }
    });
    
    jLabel22.setText("Command");
    jLabel22.setBounds(new Rectangle(425, 80, 140, 25));
    jLabel22.setSize(new Dimension(140, 25));
    jLabel22.setFont(new Font("Tahoma", Font.BOLD, 14));
    
    
    btnPerformMadaEcrTrx.setText("Perform mada ECR");
    btnPerformMadaEcrTrx.setBounds(new Rectangle(15, 140, 150, 25));
    btnPerformMadaEcrTrx.setActionCommand("PerformMadaEcrTrx");
    btnPerformMadaEcrTrx.addActionListener(new java.awt.event.ActionListener()
      {

        public void actionPerformed(ActionEvent e)
        {
          btnPerformMadaEcrTrx_actionPerformed(e);
        }

      });
    
    btnGetMadaTrxResult.setText("Get Mada Trx Result");
    btnGetMadaTrxResult.setBounds(new Rectangle(15, 230, 150, 25));
    btnGetMadaTrxResult.setActionCommand("GetMadaTrxResult");
    btnGetMadaTrxResult.addActionListener(new java.awt.event.ActionListener()
      {

        public void actionPerformed(ActionEvent e)
        {
          btnGetMadaTrxResult_actionPerformed(e);
        }

      });
    btnGetMadaReconResult.setText("Get Mada Recon");
    btnGetMadaReconResult.setBounds(new Rectangle(15, 260, 150, 25));
    btnGetMadaReconResult.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnGetMadaReconResult_actionPerformed(e);
        }
      });
    btnVersionNumber.setText("Get Library Version");
    btnVersionNumber.setBounds(new Rectangle(15, 590, 150, 25));
    btnVersionNumber.addActionListener(new java.awt.event.ActionListener()
      {

        public void actionPerformed(ActionEvent e)
        {
          btnVersionNumber_actionPerformed(e);
        }

      });
    
    textRefundRRN.setBounds(new Rectangle(525, 140, 150, 25));
    textRefundRRN.setSize(new Dimension(150, 25));
    // Disabled with a sample RRN. It is editable only while REFUND is selected, but the text is
    // still available to every reader.
    textRefundRRN.setEnabled(false);
    textRefundRRN.setText("123456789999");
    textRefundRRN.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        textRefundRRN_actionPerformed(e);
      }
    });
    jLabel23.setText("Refund RRN");
    jLabel23.setBounds(new Rectangle(425, 140, 140, 25));
    jLabel23.setFont(new Font("Tahoma", Font.BOLD, 14));
    textApprovalCode.setBounds(new Rectangle(525, 200, 150, 25));
    textApprovalCode.setFocusAccelerator('t');
    // Sample approval code, editable only while ADVICE is selected. The 't' focus accelerator
    // moves focus here with the platform's accelerator key.
    textApprovalCode.setText("123456");
    textApprovalCode.setEnabled(false);
    jLabel24.setText("ApprovalCode");
    jLabel24.setBounds(new Rectangle(425, 200, 100, 20));
    jLabel24.setFont(new Font("Tahoma", Font.BOLD, 14));
    textRefundCardNumber.setBounds(new Rectangle(525, 170, 150, 25));
    textRefundCardNumber.setSize(new Dimension(150, 25));
    // Starts empty and disabled. Only REFUND enables it, and only the mada XML request reads it,
    // into MaskedPAN.
    textRefundCardNumber.setEnabled(false);
    jLabel25.setText("Rfnd Card Num");
    jLabel25.setBounds(new Rectangle(425, 170, 105, 25));
    jLabel25.setFont(new Font("Tahoma", Font.BOLD, 12));
    btnTerminalAppSettings.setText("Terminal App Settings");
    btnTerminalAppSettings.setBounds(new Rectangle(15, 560, 150, 25));
    btnTerminalAppSettings.setActionCommand("");
    btnTerminalAppSettings.addActionListener(new java.awt.event.ActionListener()
      {

        public void actionPerformed(ActionEvent e)
        {
          btnTerminalAppSettings_actionPerformed(e);
        }

      });
    
    jLabel111.setText("AdditionalData");
    jLabel111.setBounds(new Rectangle(175, 415, 110, 25));
    jLabel111.setFont(new Font("Tahoma", Font.BOLD, 14));
    // Free-text field read only by the mada ECR handler, which inserts it into the AdditionalData
    // element of the XML request.
    textAdditionalData.setBounds(new Rectangle(295, 415, 340, 25));
    
    // Adding order does not affect position, because each component's bounds were set above. Only
    // components that are added ever show.
    this.getContentPane().add(textAdditionalData, null);
    this.getContentPane().add(jLabel111, null);
    this.getContentPane().add(btnTerminalAppSettings, null);
    this.getContentPane().add(jLabel25, null);
    this.getContentPane().add(textRefundCardNumber, null);
    this.getContentPane().add(jLabel24, null);
    this.getContentPane().add(textApprovalCode, null);
    this.getContentPane().add(jLabel23, null);
    this.getContentPane().add(textRefundRRN, null);
    this.getContentPane().add(btnVersionNumber, null);
    this.getContentPane().add(btnGetMadaReconResult, null);
    this.getContentPane().add(btnGetMadaTrxResult, null);
    this.getContentPane().add(btnPerformMadaEcrTrx, null);
    this.getContentPane().add(jLabel22, null);
    this.getContentPane().add(cboCommand, null);
    this.getContentPane().add(btnPerformEcr, null);
    this.getContentPane().add(textPortNumber, null);
    this.getContentPane().add(jLabel21, null);
    this.getContentPane().add(textCashbackAmount, null);
    this.getContentPane().add(jLabel20, null);
    this.getContentPane().add(btnDeleteClaims, null);
    this.getContentPane().add(jLabel110, null);
    this.getContentPane().add(textCHN, null);
    this.getContentPane().add(btnGetCHN, null);
    this.getContentPane().add(textClaimNumber, null);
    this.getContentPane().add(jLabel19, null);
    this.getContentPane().add(btnGetClaimCopyByNumber, null);
    this.getContentPane().add(jLabel18, null);
    this.getContentPane().add(textClaimCount, null);
    this.getContentPane().add(btnGetClaimCount, null);
    this.getContentPane().add(btnMenuOff, null);
    this.getContentPane().add(btnMenuOn, null);
    this.getContentPane().add(btnDelRecon, null);
    this.getContentPane().add(btnGetRecon, null);
    this.getContentPane().add(btnTriggerRecon, null);
    this.getContentPane().add(jLabel16, null);
    this.getContentPane().add(jLabel15, null);
    this.getContentPane().add(jLabel14, null);
    this.getContentPane().add(jLabel13, null);
    this.getContentPane().add(jLabel12, null);
    this.getContentPane().add(jLabel11, null);
    this.getContentPane().add(jLabel10, null);
    this.getContentPane().add(jLabel9, null);
    this.getContentPane().add(textSTAN, null);
    this.getContentPane().add(textAID, null);
    this.getContentPane().add(textTime, null);
    this.getContentPane().add(textDate, null);
    this.getContentPane().add(textCardSchemes, null);
    this.getContentPane().add(textAuthCode, null);
    this.getContentPane().add(textHostErrorCode, null);
    this.getContentPane().add(textStatusCode, null);
    this.getContentPane().add(jLabel8, null);
    this.getContentPane().add(jLabel7, null);
    this.getContentPane().add(jLabel6, null);
    this.getContentPane().add(jLabel5, null);
    this.getContentPane().add(jLabel4, null);
    this.getContentPane().add(jLabel3, null);
    this.getContentPane().add(jLabel2, null);
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(textRRN, null);
    this.getContentPane().add(textCardNumber, null);
    this.getContentPane().add(textRetailerID, null);
    this.getContentPane().add(btnReversal, null);
    this.getContentPane().add(btnGetTrxResult, null);
    this.getContentPane().add(btnTriggerTrans, null);
    this.getContentPane().add(textSubno, null);
    this.getContentPane().add(textAmount, null);
    this.getContentPane().add(textTrack2, null);
    this.getContentPane().add(btnTerminalID, null);
    this.getContentPane().add(textTerminalID, null);
    this.getContentPane().add(textResult, null);
    this.getContentPane().add(btnCheckExistance, null);
    
    // Items are added after the listener is registered. The first addItem makes SALE the
    // selection. These exact strings are also written as literals in the handlers, so renaming one
    // means changing the matching literals in cboCommand_actionPerformed,
    // btnTriggerTrans_actionPerformed and btnPerformTransaction_actionPerformed.
    cboCommand.addItem("SALE");
    cboCommand.addItem("REFUND");
    cboCommand.addItem("AUTHORIZATION");
    cboCommand.addItem("ADVICE");
    cboCommand.addItem("CASHADVANCE");
    cboCommand.addItem("CASHBACK");
    cboCommand.addItem("REVER");
    cboCommand.addItem("RECON");
  }


  /**
   * Asks the library whether a terminal answers on the typed Port/IP. The only output is the
   * return code shown in the status box.
   */
  private void btnCheckExistance_actionPerformed(ActionEvent e)
  {
    this.textResult.setText("");
    int res = spanInteg.CheckExistance(this.textPortNumber.getText());
    this.showResult(res);

  }
  /**
   * Obtained once, when the class is initialized through SpanInteg.GetInstance(). Every handler in
   * every instance of this form uses this same object.
   */
  private static SpanInteg spanInteg = SpanInteg.GetInstance();

  private void btnClose_actionPerformed(ActionEvent e)
  {
    this.dispose();
    System.exit(0);
  }


  /**
   * Turns a library return code into "code:label" text for the status box. For example, a result
   * equal to SpanInteg.API_TIMEOUT shows its number followed by ":API TIMEOUT".
   */
  private void showResult(int result)
  {
    // Case labels must be compile-time int constants, so the SpanInteg API_* values have to be
    // distinct static final ints for this class to compile.
    switch (result)
    {
      case SpanInteg.API_OK:
        this.textResult.setText(result + ":OK");
        break;
      case SpanInteg.API_LIBRARY_FAILED:
        this.textResult.setText(result + ":API LIBRARY FAILED");
        break;
      case SpanInteg.API_NO_RESPONSE:
        this.textResult.setText(result + ":API NO RESPONSE");
        break;
      case SpanInteg.API_PORT_OPEN_FAILED:
        this.textResult.setText(result + ":API PORT OPEN FAILED");
        break;
      case SpanInteg.API_FAILED:
        this.textResult.setText(result + ":API FAILED");
        break;
      case SpanInteg.API_TRANSACTION_ABORT:
        this.textResult.setText(result + ":API TRX ABORTED");
        break;
      case SpanInteg.API_TIMEOUT:
        this.textResult.setText(result + ":API TIMEOUT");
        break;
      default:
        // A code that matches none of the named constants shows only its digits with no label.
        this.textResult.setText(String.valueOf(result));
        break;
    }
  }


  /**
   * Reads the terminal ID and retailer ID into two out-buffers and shows both.
   */
  private void btnTerminalID_actionPerformed(ActionEvent e)
  {
   StringBuffer strBufTID = new StringBuffer();
    StringBuffer strBufRID = new StringBuffer();
    String sTerminalID = null;
    String sRetailerID = null;

    this.textResult.setText("");
    int res = spanInteg.GetParams(this.textPortNumber.getText(), strBufTID, strBufRID);

   
    
    // The buffers are read whatever res is. On failure the fields show whatever the call left in
    // them, which is empty text if it wrote nothing.
    sTerminalID = strBufTID.toString();
    sRetailerID = strBufRID.toString();
    this.textTerminalID.setText(sTerminalID);
    this.textRetailerID.setText(sRetailerID);

    this.showResult(res);
  }


  /**
   * Starts a transaction from the Track2 field with the selected command. The amount text may
   * carry a cashback part.
   */
  private void btnTriggerTrans_actionPerformed(ActionEvent e)
  {
    String sAmountWithCashback = this.textAmount.getText();
    // Cashback is appended only when CASHBACK is selected and the cashback box is not empty. With
    // the defaults this gives "1000;500". If the cashback box is blank, only "1000" is sent.
    if ((cboCommand.getSelectedItem().toString() == "CASHBACK") && (this.textCashbackAmount.getText().length() > 0))
    {
      sAmountWithCashback = this.textAmount.getText() + ";" + this.textCashbackAmount.getText();
    }
    this.textResult.setText("");
    // Arguments in order: port, command text, Track2 text, amount string, subscriber number. No
    // output buffers are passed, so results have to be fetched later with Get Trx Result.
    int res = spanInteg.TriggerTrxTrack2(this.textPortNumber.getText(),cboCommand.getSelectedItem().toString(), this.textTrack2.getText(), sAmountWithCashback,this.textSubno.getText());
    this.showResult(res);
  }


  /**
   * Fetches the last transaction's details into the shared result fields.
   */
  private void btnGetTrxResult_actionPerformed(ActionEvent e)
  {
    StringBuffer strBufCardNumber = new StringBuffer();
      StringBuffer strBufRRN = new StringBuffer();
      StringBuffer strBufStatusCode = new StringBuffer();
      StringBuffer strBufHostErrorCode = new StringBuffer();
      StringBuffer strBufAuthCode = new StringBuffer();
      StringBuffer strBufCardSchemes = new StringBuffer();
      StringBuffer strBufDate = new StringBuffer();
      StringBuffer strBufTime = new StringBuffer();
      StringBuffer strBufAID = new StringBuffer();
      StringBuffer strBufSTAN = new StringBuffer();
      StringBuffer strBufAdditionalData = new StringBuffer();
     
      String sCardNumber = null;
      String sRRN = null;
      String sStatusCode = null;
      String sHostErrorCode = null;
      String sAuthCode = null;
      String sCardSchemes = null;
      String sDate = null;
      String sTime = null;
      String sAID = null;
      String sSTAN = null;
    this.textResult.setText("");
    // All eleven out-buffers have the same type, so the compiler cannot catch a swapped argument.
    // Their order must match the library's parameter order, or values would land in the wrong
    // boxes.
    int res = spanInteg.GetTrxResult(this.textPortNumber.getText(), strBufCardNumber, strBufRRN,strBufStatusCode,strBufHostErrorCode,strBufAuthCode,strBufCardSchemes,strBufDate,strBufTime, strBufAID, strBufSTAN, strBufAdditionalData);
    sCardNumber = strBufCardNumber.toString();
    sRRN = strBufRRN.toString();
    sStatusCode = strBufStatusCode.toString();
    sHostErrorCode = strBufHostErrorCode.toString();
    sAuthCode = strBufAuthCode.toString();
    sCardSchemes = strBufCardSchemes.toString();
    sDate = strBufDate.toString();
    sTime = strBufTime.toString();
    sAID = strBufAID.toString();
    sSTAN = strBufSTAN.toString();
    this.textCardNumber.setText(sCardNumber);
   this.textRRN.setText(sRRN);
   this.textStatusCode.setText(sStatusCode);
   this.textHostErrorCode.setText(sHostErrorCode);
   this.textAuthCode.setText(sAuthCode);
   this.textCardSchemes.setText(sCardSchemes);
   this.textDate.setText(sDate);
   this.textTime.setText(sTime);
   this.textAID.setText(sAID);
   this.textSTAN.setText(sSTAN);
    this.showResult(res);
  }

  /**
   * Sends the fixed command "REVER", the same text as the combo item, with empty card, amount and
   * subscriber values. Only the return code is shown.
   */
  private void btnReversal_actionPerformed(ActionEvent e)
  {
    this.textResult.setText("");
    int res = spanInteg.TriggerTrxTrack2(this.textPortNumber.getText(), "REVER", "", "","");
    this.showResult(res);
  }

  /**
   * Same call pattern with the fixed command "RECON". Recon data is not read here; Get Recon, Get
   * Mada Recon or the ECR handlers read it.
   */
  private void btnTriggerRecon_actionPerformed(ActionEvent e)
  {
    this.textResult.setText("");
    int res = spanInteg.TriggerTrxTrack2(this.textPortNumber.getText(),"RECON", "", "", "");
    this.showResult(res);
  }

  /**
   * Sends the fixed command "GET" through TriggerTrxTrack2 with empty data fields. Only the status
   * code is displayed.
   */
  private void btnGetRecon_actionPerformed(ActionEvent e)
  {
    this.textResult.setText("");
    int res = spanInteg.TriggerTrxTrack2(this.textPortNumber.getText(), "GET", "", "","");
    this.showResult(res);
  }

  /**
   * Sends the fixed command "DEL" through TriggerTrxTrack2 with empty data fields. Only the status
   * code is displayed.
   */
  private void btnDelRecon_actionPerformed(ActionEvent e)
  {
    this.textResult.setText("");
    int res = spanInteg.TriggerTrxTrack2(this.textPortNumber.getText(), "DEL", "", "","");
    this.showResult(res);
  }

  /**
   * Sends the fixed command "M_ONN" through TriggerTrxTrack2 with empty data fields. Only the
   * status code is displayed.
   */
  private void btnMenuOn_actionPerformed(ActionEvent e)
  {
    this.textResult.setText("");
    int res = spanInteg.TriggerTrxTrack2(this.textPortNumber.getText(), "M_ONN", "", "","");
    this.showResult(res);
  }

  /**
   * Sends the fixed command "M_OFF" through TriggerTrxTrack2 with empty data fields. Only the
   * status code is displayed.
   */
  private void btnMenuOff_actionPerformed(ActionEvent e)
  {
    this.textResult.setText("");
    int res = spanInteg.TriggerTrxTrack2(this.textPortNumber.getText(), "M_OFF", "", "","");
    this.showResult(res);
  }

  /**
   * Reads a claim count into one buffer. The text is shown exactly as returned, not parsed into a
   * number.
   */
  private void btnGetClaimCount_actionPerformed(ActionEvent e)
  {
    StringBuffer strBufClaimCount = new StringBuffer();
    String sClaimCount = null;

    this.textResult.setText("");
    int res = spanInteg.CheckClaim(this.textPortNumber.getText(), strBufClaimCount);
    sClaimCount = strBufClaimCount.toString();
    this.textClaimCount.setText(sClaimCount);
    this.showResult(res);
  }

  /**
   * Fetches one stored claim, chosen by the Claim Number box, into the same ten result fields that
   * Get Trx Result uses.
   */
  private void btnGetClaimCopyByNumber_actionPerformed(ActionEvent e)
  {
    StringBuffer strBufCardNumber = new StringBuffer();
      StringBuffer strBufRRN = new StringBuffer();
      StringBuffer strBufStatusCode = new StringBuffer();
      StringBuffer strBufHostErrorCode = new StringBuffer();
      StringBuffer strBufAuthCode = new StringBuffer();
      StringBuffer strBufCardSchemes = new StringBuffer();
      StringBuffer strBufDate = new StringBuffer();
      StringBuffer strBufTime = new StringBuffer();
      StringBuffer strBufAID = new StringBuffer();
      StringBuffer strBufSTAN = new StringBuffer();
      String sCardNumber = null;
      String sRRN = null;
      String sStatusCode = null;
      String sHostErrorCode = null;
      String sAuthCode = null;
      String sCardSchemes = null;
      String sDate = null;
      String sTime = null;
      String sAID = null;
      String sSTAN = null;
    
    this.textResult.setText("");
    // The claim number text is passed unchecked. Ten out-buffers are passed here, without an
    // additional-data buffer, so the argument order differs from GetTrxResult after the claim
    // number.
    int res = spanInteg.GetClaimCopyByNumber(this.textPortNumber.getText(), this.textClaimNumber.getText(),strBufCardNumber, strBufRRN,strBufStatusCode,strBufHostErrorCode,strBufAuthCode,strBufCardSchemes,strBufDate,strBufTime, strBufAID, strBufSTAN);
    sCardNumber = strBufCardNumber.toString();
    sRRN = strBufRRN.toString();
    sStatusCode = strBufStatusCode.toString();
    sHostErrorCode = strBufHostErrorCode.toString();
    sAuthCode = strBufAuthCode.toString();
    sCardSchemes = strBufCardSchemes.toString();
    sDate = strBufDate.toString();
    sTime = strBufTime.toString();
    sAID = strBufAID.toString();
    sSTAN = strBufSTAN.toString();
    this.textCardNumber.setText(sCardNumber);
   this.textRRN.setText(sRRN);
   this.textStatusCode.setText(sStatusCode);
   this.textHostErrorCode.setText(sHostErrorCode);
   this.textAuthCode.setText(sAuthCode);
   this.textCardSchemes.setText(sCardSchemes);
   this.textDate.setText(sDate);
   this.textTime.setText(sTime);
   this.textAID.setText(sAID);
   this.textSTAN.setText(sSTAN);
    this.showResult(res);
  }

  /**
   * Reads the cardholder name into one buffer and shows it in the CHN box.
   */
  private void btnGetCHN_actionPerformed(ActionEvent e)
  {
   StringBuffer strBufCHN = new StringBuffer();
    String sCHN = null;

    this.textResult.setText("");
    int res = spanInteg.GetCardHolderName(this.textPortNumber.getText(), strBufCHN);
    sCHN = strBufCHN.toString();
    this.textCHN.setText(sCHN);

    this.showResult(res);
  }

  /**
   * Sends the fixed command "DL_CL" through TriggerTrxTrack2 with empty data fields. Only the
   * status code is displayed.
   */
  private void btnDeleteClaims_actionPerformed(ActionEvent e)
  {
    this.textResult.setText("");
    int res = spanInteg.TriggerTrxTrack2(this.textPortNumber.getText(), "DL_CL", "", "", "");
    this.showResult(res);
  }

  /**
   * Runs a full transaction in one call: it first checks for the terminal, then builds the amount
   * string for the selected command, then calls PerformTransaction and shows its out-buffers.
   */
  private void btnPerformTransaction_actionPerformed(ActionEvent e)
  {
    this.textResult.setText("");

    int res = spanInteg.CheckExistance(this.textPortNumber.getText());
    
    // If the presence check fails, its code is shown and nothing else runs, so the result fields
    // keep their previous values.
    if(res != SpanInteg.API_OK)
     {
       this.showResult(res);
       return;
     }
    StringBuffer strBufCardNumber = new StringBuffer();
      StringBuffer strBufRRN = new StringBuffer();
      StringBuffer strBufStatusCode = new StringBuffer();
      StringBuffer strBufHostErrorCode = new StringBuffer();
      StringBuffer strBufAuthCode = new StringBuffer();
      StringBuffer strBufCardSchemes = new StringBuffer();
      StringBuffer strBufDate = new StringBuffer();
      StringBuffer strBufTime = new StringBuffer();
      StringBuffer strBufAID = new StringBuffer();
      StringBuffer strBufSTAN = new StringBuffer();
      StringBuffer strBufAdditionalData = new StringBuffer();

    
    String strTotalAmount ;

    // For CASHBACK the cashback part is always appended, even when blank. For example, amount
    // "1000" with an empty cashback box gives "1000;".
    if(cboCommand.getSelectedItem().toString() == "CASHBACK")
    {
      strTotalAmount = this.textAmount.getText() + ";" + this.textCashbackAmount.getText();
    }
    else if(cboCommand.getSelectedItem().toString() == "REFUND")
    {
      // For REFUND the RRN is appended only when the box is not empty. With the defaults this
      // gives "1000;123456789999".
      if (!this.textRefundRRN.getText().equals(""))
        strTotalAmount = this.textAmount.getText() + ";" + this.textRefundRRN.getText();
      else
        strTotalAmount = this.textAmount.getText();
    }
    else if(cboCommand.getSelectedItem().toString() == "ADVICE")
    {
      // For ADVICE the approval code is appended only when the box is not empty. With the defaults
      // this gives "1000;123456".
      if (!this.textApprovalCode.getText().equals(""))
        strTotalAmount = this.textAmount.getText() + ";" + this.textApprovalCode.getText();
      else
        strTotalAmount = this.textAmount.getText();
    }
    
    else
      strTotalAmount = this.textAmount.getText();
    
    // Sixteen arguments: five inputs, then eleven out-buffers in the same order as GetTrxResult.
    res = spanInteg.PerformTransaction(this.textPortNumber.getText(), cboCommand.getSelectedItem().toString(), this.textTrack2.getText(),strTotalAmount,this.textSubno.getText(),strBufCardNumber, strBufRRN,strBufStatusCode,strBufHostErrorCode,strBufAuthCode,strBufCardSchemes,strBufDate,strBufTime, strBufAID, strBufSTAN,strBufAdditionalData);
    // A successful RECON sends the additional-data buffer to ResultForm and returns before the
    // result fields are touched, so they keep their earlier values.
    if (cboCommand.getSelectedItem().toString() == "RECON" && res == SpanInteg.API_OK)
    {
      resultForm.setVisible(true);
      resultForm.ShowResult(strBufAdditionalData, res);
      this.showResult(res);
      return;
    }
    // In every other case, including a failed RECON, the code is shown first and then all ten
    // buffers are copied out, even when the call failed.
    this.showResult(res);
    
    this.textCardNumber.setText(strBufCardNumber.toString());
   this.textRRN.setText(strBufRRN.toString());
   this.textStatusCode.setText(strBufStatusCode.toString());
   this.textHostErrorCode.setText(strBufHostErrorCode.toString());
   this.textAuthCode.setText(strBufAuthCode.toString());
   this.textCardSchemes.setText(strBufCardSchemes.toString());
   this.textDate.setText(strBufDate.toString());
   this.textTime.setText(strBufTime.toString());
   this.textAID.setText(strBufAID.toString());
   this.textSTAN.setText(strBufSTAN.toString());
  }

 
  /**
   * Enables only the extra fields that the chosen command uses: cashback for CASHBACK, refund RRN
   * and card number for REFUND, approval code for ADVICE, and none for the rest. The text in the
   * disabled fields is kept.
   */
  private void cboCommand_actionPerformed(ActionEvent e)
  {
    if(cboCommand.getSelectedItem().toString() == "CASHBACK")
    {
      
      textCashbackAmount.setEnabled(true);
      textRefundRRN.setEnabled(false);
      this.textApprovalCode.setEnabled(false);
      this.textRefundCardNumber.setEnabled(false);
    }
    else if(cboCommand.getSelectedItem().toString() == "REFUND")
    {
      this.textRefundRRN.setEnabled(true);
      this.textRefundCardNumber.setEnabled(true);
      textCashbackAmount.setEnabled(false);
      textApprovalCode.setEnabled(false);
    }
    else if(cboCommand.getSelectedItem().toString() == "ADVICE")
    {
      this.textRefundRRN.setEnabled(false);
      textCashbackAmount.setEnabled(false);
      this.textApprovalCode.setEnabled(true);
      this.textRefundCardNumber.setEnabled(false);
    }
    else
    {
      this.textRefundRRN.setEnabled(false);
      this.textCashbackAmount.setEnabled(false);
      this.textApprovalCode.setEnabled(false);
      this.textRefundCardNumber.setEnabled(false);
    }
  }

  /**
   * Builds an XML request from the form fields and sends it in one call. On success the XML reply
   * is shown in ResultForm.
   */
  private void btnPerformMadaEcrTrx_actionPerformed(ActionEvent e)
  {

    this.textResult.setText("");

    int res = spanInteg.CheckExistance(this.textPortNumber.getText());
    
    if(res != SpanInteg.API_OK)
     {
       this.showResult(res);
       return;
     }
    StringBuffer strXmlResult = new StringBuffer();
      String XmlTransactionRequest = "";
    
    // Placeholders {0} to {9} mark where each field goes. Every element stays in the request even
    // when its value is empty.
    XmlTransactionRequest = "<TransactionRequest>\n<Track2>{0}</Track2>\n<Command>{1}</Command>\n<Amount>{2}</Amount>\n<SubscriberNumber>{3}</SubscriberNumber>\n<CashbackAmount>{4}</CashbackAmount>\n<ApprovalCode>{5}</ApprovalCode>\n<Original_RRN>{6}</Original_RRN>\n<MaskedPAN>{7}</MaskedPAN>\n<PrintFlag>{8}</PrintFlag>\n<AdditionalData>{9}</AdditionalData>\n</TransactionRequest>";
   
    // String.replace swaps every literal occurrence of the token, so each placeholder is filled
    // once here. Track2 is always sent empty.
    XmlTransactionRequest = XmlTransactionRequest.replace("{0}", "");
    XmlTransactionRequest = XmlTransactionRequest.replace("{1}", cboCommand.getSelectedItem().toString());
    XmlTransactionRequest = XmlTransactionRequest.replace("{2}", this.textAmount.getText());
    XmlTransactionRequest = XmlTransactionRequest.replace("{3}", this.textSubno.getText());
    // These fields are read whether or not they are enabled. A SALE therefore still carries the
    // default CashbackAmount "500", ApprovalCode "123456" and Original_RRN unless they were
    // cleared.
    XmlTransactionRequest = XmlTransactionRequest.replace("{4}", this.textCashbackAmount.getText());
    XmlTransactionRequest = XmlTransactionRequest.replace("{5}", this.textApprovalCode.getText());
    XmlTransactionRequest = XmlTransactionRequest.replace("{6}", this.textRefundRRN.getText());
    XmlTransactionRequest = XmlTransactionRequest.replace("{7}", this.textRefundCardNumber.getText());
    // PrintFlag is fixed at "2" and cannot be changed from the form.
    XmlTransactionRequest = XmlTransactionRequest.replace("{8}", "2");
    XmlTransactionRequest = XmlTransactionRequest.replace("{9}", this.textAdditionalData.getText());
    

    res = spanInteg.PerformMadaEcrTrx(this.textPortNumber.getText(),XmlTransactionRequest, strXmlResult);
    // ResultForm is opened only on API_OK. Otherwise only the status box changes.
    if(res == SpanInteg.API_OK)
    {
      resultForm.setVisible(true);
      resultForm.ShowResult(strXmlResult, res);
    }
    this.showResult(res);
  }

  /**
   * Fetches the last mada transaction as XML. ResultForm is shown only when the call succeeds.
   */
  private void btnGetMadaTrxResult_actionPerformed(ActionEvent e)
  {
 StringBuffer strXmlResult = new StringBuffer();
    
    this.textResult.setText("");
    int res = spanInteg.GetMadaTrxResult(this.textPortNumber.getText(), strXmlResult);
    if(res == SpanInteg.API_OK)
    {
      resultForm.setVisible(true);
      resultForm.ShowResult(strXmlResult, res);
    }
    
    this.showResult(res);
  }

  /**
   * Fetches recon data as XML. Unlike the other XML handlers, ResultForm is made visible even when
   * the call fails; only its content update depends on API_OK.
   */
  private void btnGetMadaReconResult_actionPerformed(ActionEvent e)
  {
     StringBuffer strXmlResult = new StringBuffer();
    
    this.textResult.setText("");
    int  res = spanInteg.GetMadaReconResult(this.textPortNumber.getText(), strXmlResult);
    resultForm.setVisible(true);
    if(res == SpanInteg.API_OK)
      resultForm.ShowResult(strXmlResult, res);
  
    
    this.showResult(res);
  }

  /**
   * GetVersion's return value is ignored and the status box is not touched. The dialog shows
   * "Version#" followed by whatever the buffer holds, which may be nothing.
   */
  private void btnVersionNumber_actionPerformed(ActionEvent e)
  {
    StringBuffer strVersion = new StringBuffer();
    spanInteg.GetVersion(strVersion) ;
    JOptionPane.showMessageDialog(null, "Version#" + strVersion.toString() , "Version number", JOptionPane.INFORMATION_MESSAGE);
  }

  private void textRefundRRN_actionPerformed(ActionEvent e)
  {
    
  }

  /**
   * Checks for the terminal first, then fetches its application settings as XML into ResultForm.
   * If the check fails, the settings call is never made.
   */
  private void btnTerminalAppSettings_actionPerformed(ActionEvent e)
  {
    
    this.textResult.setText("");
    
    int res = spanInteg.CheckExistance(this.textPortNumber.getText());
   
  
    if(res != SpanInteg.API_OK)
     {
       this.showResult(res);
       return;
     }
  
   StringBuffer strXmlResult = new StringBuffer();
    res = spanInteg.GetTerminalAppSettings(this.textPortNumber.getText(), strXmlResult);
    if(res == SpanInteg.API_OK)
    {
      resultForm.setVisible(true);
      resultForm.ShowResult(strXmlResult, res);
    }
    this.showResult(res);
  }

  private void textAmount_actionPerformed(ActionEvent e)
  {
    
  }
}

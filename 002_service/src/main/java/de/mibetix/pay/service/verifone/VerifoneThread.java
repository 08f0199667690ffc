/*
 * Runs payment requests against a ZVT card terminal reached through ApplicationLayer and stores
 * one result per request. start brings up the application layer before the inherited start.
 * process checks the request and builds one command per transaction type, then sends it with the
 * configured timeout. It then reads the APDUs gathered by the call to set the amount, receipt
 * number and final state and to collect printed lines. The lines are split at cut codes into
 * dealer and customer notes, or a single day-end note, before storePayResult persists everything;
 * shutdown stops the inherited part before the layer.
 */
package de.mibetix.pay.service.verifone;

import de.mibetix.pay.beans.PayTransaction;
import de.mibetix.pay.beans.PayTransactionNote;
import de.mibetix.pay.service.IPayResultListener;
import de.mibetix.pay.service.PayThread;
import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.zvt.verifone.ApplicationLayer;
import de.mibetix.zvt.verifone.apdu.APDU;
import de.mibetix.zvt.verifone.apdu.api.AbortAPDU;
import de.mibetix.zvt.verifone.apdu.api.AuthorisationAPDU;
import de.mibetix.zvt.verifone.apdu.api.CompletionAPDU;
import de.mibetix.zvt.verifone.apdu.api.DisconnectAPDU;
import de.mibetix.zvt.verifone.apdu.api.EndOfDayAPDU;
import de.mibetix.zvt.verifone.apdu.api.PrintBlockTextAPDU;
import de.mibetix.zvt.verifone.apdu.api.PrintLineAPDU;
import de.mibetix.zvt.verifone.apdu.api.ReversalAPDU;
import de.mibetix.zvt.verifone.apdu.api.StatusInformationAPDU;
import de.mibetix.zvt.verifone.apdu.parser.PrintBlockTextParser;
import de.mibetix.zvt.verifone.apdu.parser.PrintLineParser;
import de.mibetix.zvt.verifone.apdu.parser.StatusInformationParser;
import de.mibetix.zvt.verifone.utils.PrintLine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class VerifoneThread extends PayThread {

  /**
   * Holds the terminal connection built from hostname, port and the required-mode flags; every
   * command in process goes through its send.
   */
  private final ApplicationLayer applicationLayer;
  private final String password;
  private final long timeout;
  private final Charset charset;
  /**
   * blankCode and cutCode are print-line attribute codes used when splitting receipts: a line cuts
   * only if its code equals cutCode and differs from blankCode, so equal values mean no line ever
   * cuts.
   */
  private final int blankCode;
  private final int cutCode;

  public VerifoneThread(IPayResultListener payResultActor, File pathToPayTransactions, String hostname, int port, boolean debug, String password, long timeout, Charset charset, int blankCode, int cutCode,
      boolean requiredEditable, boolean requiredRegistration, boolean requiredInitialisation, boolean requiredStatusEnquiry) {
    super(payResultActor, pathToPayTransactions);
    this.applicationLayer = new ApplicationLayer(hostname, port, debug, password, requiredEditable, requiredInitialisation, requiredStatusEnquiry);
    this.password = password;
    this.timeout = timeout;
    this.charset = charset;
    this.blankCode = blankCode;
    this.cutCode = cutCode;
  }

  @Override
  public synchronized void start() {
    // The application layer is started first, so it is already running when super.start() is
    // called.
    applicationLayer.start();
    super.start();
  }

  @Override
  protected boolean process(PayTransaction payTransactionToBeProcessed) throws IOException {
    // The command object is both sent and later asked for the APDUs collected during the exchange
    // via copy.
    APDU call;
    // Validation failures leave process by exception before any result is built, so nothing is
    // stored for them here.
    if ( payTransactionToBeProcessed.getTransactionType() == null ) {
      throw new IOException("no transaction type");
    }
    else if ( EcashTransaction.TYPE_PAYMENT == payTransactionToBeProcessed.getTransactionType() ) {
      if ( payTransactionToBeProcessed.getCardType() == null ) {
        throw new IOException("card type missing.");
      }
      else if ( payTransactionToBeProcessed.getTransactionAmt() == null ) {
        throw new IOException("no transaction amount.");
      }
      else {
        // Card type is only checked for presence; the authorisation carries just the amount as a
        // long.
        call = new AuthorisationAPDU(payTransactionToBeProcessed.getTransactionAmt().longValue());
      }
    }
    else if ( EcashTransaction.TYPE_CANCEL == payTransactionToBeProcessed.getTransactionType() ) {
      if ( payTransactionToBeProcessed.getCardType() == null ) {
        throw new IOException("card type missing.");
      }
      else if ( payTransactionToBeProcessed.getTerminalTransactionCd() == null ) {
        throw new IOException("no terminal transaction code.");
      }
      else if ( payTransactionToBeProcessed.getTransactionAmt() == null ) {
        throw new IOException("no transaction amount.");
      }
      else {
        // The terminal transaction code must be a decimal number: Long.parseLong throws
        // NumberFormatException, which is unchecked, for anything else.
        call = new ReversalAPDU(password, Long.parseLong(payTransactionToBeProcessed.getTerminalTransactionCd()), payTransactionToBeProcessed.getTransactionAmt().longValue());
      }
    }
    else if ( EcashTransaction.TYPE_BALANCE == payTransactionToBeProcessed.getTransactionType() ) {
      // A day-end needs only the password, so no field of the request is checked for this type.
      call = new EndOfDayAPDU(password);
    }
    else {
      throw new IOException("transaction type '" + payTransactionToBeProcessed.getTransactionType() + "' unknown.");
    }

    PayTransaction payResult = new PayTransaction();

    try {
      // The result starts as rejected and copies the request's identifying fields, so a reply
      // without any terminating APDU still stores a rejection tied to the right transaction.
      payResult.setTransactionState(EcashTransaction.STATE_REJECTED);
      payResult.setTenantNo(payTransactionToBeProcessed.getTenantNo());
      payResult.setPosCd(payTransactionToBeProcessed.getPosCd());
      payResult.setTerminalCd(payTransactionToBeProcessed.getTerminalCd());
      payResult.setTransactionId(payTransactionToBeProcessed.getTransactionId());
      payResult.setTransactionType(payTransactionToBeProcessed.getTransactionType());
      payResult.setTerminalTransactionCd(payTransactionToBeProcessed.getTerminalTransactionCd());

      applicationLayer.send(call, this.timeout);
    } catch (IOException e) {
      payResult.setTransactionState(EcashTransaction.STATE_REJECTED);
      return super.storePayResult(payResult);
    } catch (InterruptedException e) {
      payResult.setTransactionState(EcashTransaction.STATE_REJECTED);
      return super.storePayResult(payResult);
    }

    ArrayList<APDU> apdus = new ArrayList<APDU>();
    // copy fills the list with the APDUs the call collected, in the order the loop below relies
    // on.
    call.copy(apdus);

    ArrayList<PrintLine> printLines = new ArrayList<PrintLine>();
    // Only the first Abort, Disconnect or Completion APDU decides the state and ends the scan;
    // later APDUs are ignored, and with none of them the state stays rejected.
    for ( APDU a : apdus ) {
      if ( a instanceof StatusInformationAPDU ) {
        StatusInformationParser parser = new StatusInformationParser();
        parser.parse(charset, (StatusInformationAPDU) a);
        payResult.putProperty("Betrag", String.valueOf(parser.getAmount()));
        // Long.intValue keeps only the low 32 bits, so an amount above Integer.MAX_VALUE would
        // wrap; a later status APDU overwrites amount and receipt number from an earlier one.
        payResult.setTransactionAmt(new Integer(new Long(parser.getAmount()).intValue()));
        payResult.setTerminalTransactionCd(String.valueOf(parser.getReceiptNo()));
      }
      else if ( a instanceof PrintLineAPDU ) {
        PrintLineParser parser = new PrintLineParser();
        parser.parse(charset, (PrintLineAPDU) a);
        printLines.add(new PrintLine(parser.getAttribute(), parser.getText()));
      }
      else if ( a instanceof PrintBlockTextAPDU ) {
        PrintBlockTextParser parser = new PrintBlockTextParser();
        parser.parse(charset, (PrintBlockTextAPDU) a);
        printLines.addAll(parser.getLines());
      }
      else if ( a instanceof AbortAPDU ) {
        payResult.setTransactionState(EcashTransaction.STATE_REJECTED);
        break;
      }
      else if ( a instanceof DisconnectAPDU ) {
        payResult.setTransactionState(EcashTransaction.STATE_NO_ANSWER);
        break;
      }
      else if ( a instanceof CompletionAPDU ) {
        payResult.setTransactionState(EcashTransaction.STATE_COMPLETED);
        break;
      }
    }

    // The earlier check already threw for a null type; the switch unboxes the Integer.
    if ( payTransactionToBeProcessed.getTransactionType() != null ) {
      switch (payTransactionToBeProcessed.getTransactionType()) {
        case EcashTransaction.TYPE_PAYMENT: {
          // Bezahlung: Händlerbeleg bis zum ersten Schnitt, danach Kundenbeleg
          int state = 0;
          PayTransactionNote dealerNote = new PayTransactionNote();
          // Dealer note is type 2 and customer note type 1 for payments.
          dealerNote.setNoteType(2);
          PayTransactionNote customerNote = new PayTransactionNote();
          customerNote.setNoteType(1);
          for ( PrintLine printLine : printLines ) {
            Integer changeState = null;
            String decoration = null;
            String line = printLine.getLine();
  
            if ( printLine.getCode() != null && printLine.getCode() != blankCode && printLine.getCode() == cutCode ) {
              if ( state == 0 ) {
                changeState = new Integer(1);
              }
              else if ( state == 1 ) {
                changeState = new Integer(-1);
              }
            }
            // decoration is still null here, so this marks every line without text with "E".
            if ( line == null && decoration == null ) {
              decoration = "E";
            }
            if ( state != -1 ) {
              if ( state == 0 ) {
                dealerNote.addNoteLine(decoration, line);
              }
              else if ( state == 1 ) {
                customerNote.addNoteLine(decoration, line);
              }
            }
            if ( changeState != null ) {
              state = changeState.intValue();
            }
          }
  
          payResult.putNote(dealerNote);
          payResult.putNote(customerNote);
          break;
        }
        case EcashTransaction.TYPE_CANCEL: {
          // Stornierung einer Bezahlung
          int state = 0;
          PayTransactionNote dealerNote = new PayTransactionNote();
          dealerNote.setNoteType(4);
          PayTransactionNote customerNote = new PayTransactionNote();
          customerNote.setNoteType(3);
          for ( PrintLine printLine : printLines ) {
            Integer changeState = null;
            String decoration = null;
            String line = printLine.getLine();
  
            if ( printLine.getCode() != null && printLine.getCode() != blankCode && printLine.getCode() == cutCode ) {
              if ( state == 0 ) {
                changeState = new Integer(1);
              }
              else if ( state == 1 ) {
                changeState = new Integer(-1);
              }
            }
            if ( line == null && decoration == null ) {
              decoration = "E";
            }
            if ( state != -1 ) {
              if ( state == 0 ) {
                dealerNote.addNoteLine(decoration, line);
              }
              else if ( state == 1 ) {
                customerNote.addNoteLine(decoration, line);
              }
            }
            if ( changeState != null ) {
              state = changeState.intValue();
            }
          }
  
          payResult.putNote(dealerNote);
          payResult.putNote(customerNote);
          break;
        }
        case EcashTransaction.TYPE_BALANCE: {
          // Tagesabschluss
          int state = 0;
          PayTransactionNote note = new PayTransactionNote();
          note.setNoteType(5);
          for ( PrintLine printLine : printLines ) {
            Integer changeState = null;
            String decoration = null;
            String line = printLine.getLine();
  
            if ( printLine.getCode() != null && printLine.getCode() != blankCode && printLine.getCode() == cutCode ) {
              if ( state == 0 ) {
                changeState = new Integer(-1);
              }
            }
            if ( line == null && decoration == null ) {
              decoration = "E";
            }
            if ( state != -1 ) {
              if ( state == 0 ) {
                note.addNoteLine(decoration, line);
              }
            }
            if ( changeState != null ) {
              state = changeState.intValue();
            }
          }
  
          payResult.putNote(note);
          break;
        }
      }
    }
    // Notes are attached whatever the final state, so a rejected or unanswered payment still keeps
    // any printed lines.
    return super.storePayResult(payResult);
  }

  @Override
  public void shutdown() {
    // The inherited shutdown runs before the application layer is closed.
    super.shutdown();
    applicationLayer.shutdown();
  }

}

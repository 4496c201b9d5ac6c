/*
 * A flat image button: pressing or dragging the mouse over it gives it a sunken look, and
 * releasing the mouse while it is still sunken fires an ActionEvent. processMouseEvent builds that
 * event and sends it through processEvent to processActionEvent. processActionEvent first calls
 * the reflective target, which is method on obj with the event written into args[0]. It then calls
 * the ActionListener chain. The pressed and current flags inherited from GifControl are shared by
 * the mouse handlers and paint. Errors from the reflective call are logged rather than thrown, so
 * the listeners still run.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.log.JRLogger;

/**
 * <p>Description: gif按钮</p>
 */

public class GifButton extends GifControl implements ActionTrigger, Runnable {
	/**
	 * Reflective target: processActionEvent calls method on obj with args only when all three are
	 * non-null.
	 */
	protected Method method;
	protected Object obj;
	protected Object[] args;
	String prompt;
	String microHelp;
	//事件处理
    transient ActionListener actionListener;
    private static JRLogger	log = JRLogger.getLogger(GifButton.class.getName());
    /**
     * run() hands this event unchanged to processActionEvent.
     */
    ActionEvent pendingEvent;

	public GifButton() {
        this("");
    }

    public GifButton(String gifImg) {
        super(gifImg);
        // Mouse and motion events must be enabled so that processMouseEvent and
        // processMouseMotionEvent are called even when no mouse listener is attached.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

	/**
	 * The Method itself is not set here; setMethod must be called before the reflective target can
	 * fire.
	 */
	public GifButton(String gifImg, Object obj, Object[] args, String microHelp, String prompt) {
		this(gifImg);
        this.obj = obj;
        this.args = args;
        this.prompt = prompt;
        this.microHelp = microHelp;
    }

	/**
     * 创建带图片的按钮
     *
     * @param img 事先已经装入内存来的图片(引用)
     */
    public GifButton(Image img) {
        super(img);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    /**
     * 创建带图片的按钮
     *
     * @param img 事先已经装入内存来的图片(引用)
     */
    public GifButton(Image img, Object obj, Object[] args, String microHelp, String prompt) {
        this(img);
        this.obj = obj;
        this.args = args;
        this.prompt = prompt;
        this.microHelp = microHelp;
    }

	/**
     * 画按钮,利用已装入内存的图像和当前的事件进行绘制
     *
     * @param g 画笔
     */
    public void paint(Graphics g) {
        Dimension size = getSize();
        // Nothing is drawn before the button has a real size.
        if (size.width <= 0 || size.height <= 0)
            return;
        g.setColor(SystemColor.control);
        // Row 0 and column 0 are left for the edge lines drawn below.
        g.fillRect(1, 1, size.width - 1, size.height - 1);

        //画图像
        if (imgs != null && imgs[0] != null) {
            int h = imgs[0].getHeight(this);
            // The image sits 3 px from the left and is centred vertically; while pressed it shifts
            // one pixel right and down. With height 20 and a 16-px image, y is 2, or 3 when
            // pressed.
            drawImage(g, 3 + (pressed ? 1 : 0), (size.height - h) / 2 + (pressed ? 1 : 0));
        }

        //画按钮边缘
        size.width--; size.height--;

        // Width and height were decremented above, so they now hold the last pixel coordinates. A
        // raised button gets light top and left edges and dark bottom and right edges; a pressed
        // one gets the reverse. At 20×16 the bottom line is at y=15 and the right line at x=19.
        g.setColor(pressed ? SystemColor.controlDkShadow : SystemColor.controlLtHighlight);
        g.drawLine(0, 0, size.width - 1, 0);
        g.drawLine(0, 1, 0, size.height - 1);
        g.setColor(pressed ? SystemColor.controlLtHighlight : SystemColor.controlDkShadow);
        g.drawLine(0, size.height, size.width, size.height);
        g.drawLine(size.width, 0, size.width, size.height - 1);
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setObject(Object obj) {
    	this.obj = obj;
    }

    public void setArguments(Object[] args) {
    	this.args = args;
    }

    public Object[] getArguments() {
        return this.args;
    }

    public Object invoke() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    	// Uses args as stored; after any action, args[0] holds the last ActionEvent. method must
    	// be set first, or the call throws NullPointerException.
    	return method.invoke(obj, args);
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setMicroHelp(String microHelp) {
        this.microHelp = microHelp;
    }

    public String getMicroHelp() {
        return microHelp;
    }

	/**
     * 增加一个事件处理
     *
     * @param event 事件
     */
    public synchronized void addActionListener(ActionListener event) {
        actionListener = AWTEventMulticaster.add(actionListener, event);
    }

    /**
     * 删除一个事件处理
     *
     * @param event 事件
     */
    public synchronized void removeActionListener(ActionListener event) {
        actionListener = AWTEventMulticaster.remove(actionListener, event);
    }

    /**
     * 处理事件
     *
     * @param e 事件
     */
    protected void processEvent(AWTEvent e) {
        // ActionEvents are handled here; every event, including an ActionEvent, is then still
        // passed to the superclass.
        if(e instanceof ActionEvent) {
            processActionEvent((ActionEvent) e);
		}

        super.processEvent(e);
    }

    public void run() {
        // Lets pendingEvent be processed on whichever thread runs this Runnable.
        this.processActionEvent(pendingEvent);
    }

    /**
     * 处理操作事件
     *
     * @param e 操作事件
     */
    protected void processActionEvent(ActionEvent e) {
        // args needs at least one element, because slot 0 is overwritten with the event so that
        // the target method's first parameter receives it.
        if (method != null && obj != null && args != null) {
        	args[0] = e;
	        try {
	        	// Failures are logged and swallowed so the listener chain below still runs; for
	        	// InvocationTargetException the target's own exception is logged.
	        	method.invoke(obj, args);
		    } catch (IllegalAccessException ex) {
	            if ( log.isErrorEnabled()) {
	                 log.error("", ex);
	            }
		    } catch (IllegalArgumentException ex) {
	            if ( log.isErrorEnabled()) {
	                 log.error("", ex);
	            }
		    } catch (InvocationTargetException ex) {
	            if ( log.isErrorEnabled()) {
	                 log.error("", ex.getTargetException());
	            }
		    }
        }

        if (null != actionListener) {
            actionListener.actionPerformed(e);
        }
    }

    /**
     * 处理鼠标事件
     *
     * @param e 鼠标事件
     */
     protected void processMouseEvent(MouseEvent e) {
        // In AWT, presses with meta or alt come from the right or middle button; they are ignored
        // here but still reach the superclass.
        if (isEnabled() && !e.isMetaDown() && !e.isAltDown()) {
            switch(e.getID()) {
                case MouseEvent.MOUSE_PRESSED:
                    // current records that the mouse went down on this button. It stays true when
                    // the pointer leaves and re-enters.
                    current = true;
                    pressed(current);
                    break;
                case MouseEvent.MOUSE_RELEASED: {
                    current = false;
                    // Fires only if the button is still shown pressed. A release outside the
                    // button, after MOUSE_EXITED cleared pressed, therefore does nothing.
                    if (pressed) {
                        pressed(current);
                        processEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand, e.getModifiers()));
                    }
                } break;
                case MouseEvent.MOUSE_ENTERED:
                    // Re-entering while the mouse is still held restores the sunken look.
                    pressed(current);
                    break;
                case MouseEvent.MOUSE_EXITED:
                    pressed(false);
                    break;
            }
        }

        super.processMouseEvent(e);
    }

    /**
     * 处理鼠标移动事件
     *
     * @param e 鼠标事件
     */
    protected void processMouseMotionEvent(MouseEvent e) {
        if (isEnabled() && !e.isMetaDown() && !e.isAltDown()) {
            switch(e.getID()) {
                case MouseEvent.MOUSE_DRAGGED: {
                    int x = e.getX();
                    int y = e.getY();
                    Dimension size = getSize();
                    // The button stays sunken only while the pointer is strictly inside; with
                    // width 24, x must be 1 to 23.
                    pressed(x > 0 && x < size.width && y > 0 && y < size.height);
                } break;
            }
        }
        super.processMouseMotionEvent(e);
    }

    /**
     * 当按下/弹起时进行处理
     *
     * @param pressed true:按下 false:弹起
     */
    protected void pressed(boolean pressed) {
        // Repaints only when the state actually changes.
        if (this.pressed != pressed) {
            this.pressed = pressed;
            repaint();
        }
    }
}

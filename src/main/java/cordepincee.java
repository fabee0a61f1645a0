/*
 * Animates a plucked string as a truncated Fourier series, drawn into an off-screen image. Three
 * sliders set the pluck position e, the number of terms summed and which harmonic to overlay; each
 * change calls initvaleurs to recompute the amplitudes Ap and restart time t at zero. A background
 * thread calls repaint every anim milliseconds. Each paint samples calculyf along the string,
 * advances t by 2 and copies the image to the screen. Pressing the mouse stops the thread and
 * releasing it starts a new one.
 */
import java.applet.Applet;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Label;
import java.awt.RenderingHints;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;

// Corde enrichie: Fourier

public class cordepincee extends Applet implements Runnable, MouseListener, AdjustmentListener {

	private static final long serialVersionUID = 1420972181089731L;

	static final double PI = 3.14159265358979323846264338327950288;
	DecimalFormat f20 = new DecimalFormat("0.00");
	DecimalFormat f60 = new DecimalFormat("+0.000000;-0.00000");

	Thread runner = null;
	int anim = 50;

	String sE = "\u03b1" + " = ";
	
	Font font = new Font("SansSerif", Font.BOLD, 12);
	Font small = new Font("Serif", Font.PLAIN, 9);
	Font cour = new Font("Monospaced", Font.PLAIN, 12);

	Image ima;
	Graphics h; // le contexte
	int la, ha; // largeur, hauteur du cadre
	int Xs, Ys; // coordonnees de la souris

	double a = 10; // ordonnee initiale
	double e = 0.3; // valeur de alpha

	int lim; // limite dans la boucle
	int ntermes = 15; // nombre de termes
	int numH = 1; // numero d'harmonique
	int X, Y;

	FlowLayout fl = null;

	Label lbE = new Label(sE + f20.format(e), Label.CENTER);
	/**
	 * With visible 10 and maximum 108 the value runs from 2 to 98, so e stays between 0.02 and
	 * 0.98 and neither e nor 1-e is zero when initvaleurs divides by them.
	 */
	Scrollbar scE = new Scrollbar(Scrollbar.HORIZONTAL, (int) (100 * e), 10, 2, 108);

	Label lbnT = new Label("Nbre termes : " + ntermes, Label.CENTER);
	/**
	 * Values run from 1 to 20, so lim is at most 21 and stays inside Ap.
	 */
	Scrollbar scnT = new Scrollbar(Scrollbar.HORIZONTAL, ntermes, 1, 1, 21);

	Label lbnH = new Label("Harmonique : " + numH, Label.CENTER);
	/**
	 * Values run from 0 to 8; 0 turns the green overlay off.
	 */
	Scrollbar scnH = new Scrollbar(Scrollbar.HORIZONTAL, 1, 1, 0, 9);

	Label lbAH = new Label("Amplitude x par : 1", Label.CENTER);

	// les styles de traits
	float[] motif = { 8f, 4f };
	BasicStroke point = new BasicStroke(1.3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5f, motif, 0f);
	BasicStroke epais1 = new BasicStroke(1.3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
	
	BasicStroke epais2 = new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
	BasicStroke normal = new BasicStroke(0f);

	int xei, yei;
	int xef, yef;
	int Xd = 70, Yd = 60; // Coordonnées du coin haut gauche:le zéro

	double xmax, xmin, delx;
	double ymin, ymax, dely;
	double haut = 160.0, large = 600.0;
	/**
	 * Index 0 is never used; initvaleurs fills slots 1 to 21.
	 */
	double Ap[] = new double[22]; // Les amplitudes des différents harmoniques
	double t;
	double xit, yit;// coordonnees du debut du segment
	double xft, yft;// coordonnees de la fin du segment
	double xih, yih;// des coordonnees all. harmon.
	double xfh, yfh;
	double mult = 1.0; // multiplicateur de l'harmonique

	Color vert = new Color(0, 128, 0);

	public void init() {

		resize(740, 360);
		setBackground(Color.lightGray);
		setFont(font);
		la = this.getWidth();
		ha = this.getHeight();
		ima = createImage(la, ha);
		h = ima.getGraphics();

		setLayout(fl);

		addMouseListener(this);

		add(lbE);
		lbE.setBounds(50, 3, 120, 18);
		add(scE);
		scE.setBounds(50, 22, 120, 12);
		scE.addAdjustmentListener(this);
		scE.setBackground(Color.gray);

		add(lbnT);
		lbnT.setBounds(240, 3, 120, 18);
		add(scnT);
		scnT.setBounds(240, 22, 120, 12);
		scnT.addAdjustmentListener(this);
		scnT.setBackground(Color.red);

		add(lbnH);
		lbnH.setBounds(430, 3, 120, 18);
		add(scnH);
		scnH.setBounds(430, 22, 120, 12);
		scnH.addAdjustmentListener(this);
		scnH.setBackground(vert);

		add(lbAH);
		lbAH.setBounds(580, 12, 150, 18);
		lbAH.setForeground(vert);

		xmin = 0.0;
		xmax = 100.0;
		delx = xmax - xmin;
		ymin = -10.0;
		ymax = 10.0;
		dely = ymax - ymin;

		initvaleurs();

	}

	/**
	 * Any slider change ends in initvaleurs, which recomputes Ap and mult and resets t, so the
	 * animation restarts from the plucked shape.
	 */
	public void adjustmentValueChanged(AdjustmentEvent evt) {

		if (evt.getSource() == scE) {
			e = scE.getValue() / 100.0;
			lbE.setText(sE + f20.format(e));
		}

		if (evt.getSource() == scnT) {
			ntermes = scnT.getValue();
			lbnT.setText("Nbre termes : " + ntermes);
		}

		if (evt.getSource() == scnH) {
			numH = scnH.getValue();
			lbnH.setText("Harmonique : " + numH);
			if (numH == 1)
				mult = 1.0;
			else {
				// The factor rescales the chosen harmonic to the fundamental's size: with e=0.5,
				// Ap[1]=80/π²≈8.11 and Ap[3]≈-0.90, so mult becomes 9.
				mult = Ap[1] / Ap[numH];
			}
			// Harmonics with sin(iπe) near zero, such as even ones at e=0.5, would give a huge
			// ratio, so mult is set to 0 and the label is cleared.
			if (Math.abs(Ap[numH]) < 1.0E-5)
				mult = 0.0;
			mult = Math.abs(mult);
		}

		initvaleurs();
		if (numH == 0 | mult == 0) {
			lbAH.setText("");
		} else {
			lbAH.setText("Amplitude x par : " + f20.format(mult));
		}
		repaint();
	}

	// Tracé d'une droite
	void droite(double xit, double yit, double xft, double yft) {
		// Maps world x from 0 to 100 onto 600 pixels from Xd, and world y from -10 to 10 onto 160
		// pixels downward from Yd, so y=0 lands at pixel 140 and x=100 at pixel 670.
		xei = Xd + (int) (large * (xit - xmin) / delx);
		yei = Yd + (int) (haut * (ymax - yit) / dely);
		xef = Xd + (int) (large * (xft - xmin) / delx);
		yef = Yd + (int) (haut * (ymax - yft) / dely);
		h.drawLine(xei, yei, xef, yef);
	}

	public void initvaleurs() {
		lim = ntermes + 1;
		for (int i = 1; i < 22; i++)
		{
			// These are the Fourier sine coefficients of a triangle that peaks at height a at
			// x=100e.
			Ap[i] = 2 * a * Math.sin(i * PI * e) / (i * i * PI * PI * e * (1 - e));
		}
		if (numH == 1) {
			mult = 1.0;
		} else {
			mult = Ap[1] / Ap[numH];
		}
		if (Math.abs(Ap[numH]) < 1.0E-5)
			mult = 0.0;
		mult = Math.abs(mult);
		t = 0.0;
		xit = 0.0;
		yit = 0.0;
	}

	// Dessine un cadre 3D
	public void cadre3D(int x, int y, int w, int z) {
		// w and z are the right and bottom coordinates, not sizes. A grey top/left edge and a
		// light bottom/right edge make the frame look sunken.
		Color blanc = new Color(230, 230, 230);
		Color gris = new Color(130, 130, 130);
		h.setColor(gris);
		h.drawLine(x, y, w, y);
		h.drawLine(x, y + 1, w - 1, y + 1);
		h.drawLine(x, y, x, z);
		h.drawLine(x + 1, y, x + 1, z - 1);
		h.setColor(blanc);
		h.drawLine(x, z, w, z);
		h.drawLine(w, y + 1, w, z);
		h.drawLine(x + 1, z - 1, w, z - 1);
		h.drawLine(w - 1, y + 2, w - 1, z);
	}

	/**
	 * Sums modes 1 to ntermes of sin(iπx/100)cos(iπt/100). As a side effect it sets yfh to the
	 * scaled selected harmonic at the same x, which paint reads right after the call.
	 */
	public double calculyf(double x) {
		double S = 0;
		for (int i = 1; i < lim; i++) {
			double V = Ap[i] * Math.sin(i * PI * x / 100) * Math.cos(t * i * PI / 100);
			S += V;
		}
		yfh = mult * Ap[numH] * Math.sin(numH * PI * x / 100) * Math.cos(t * numH * PI / 100);
		return S;
	}

	public void update(Graphics g) {
		// Skips the default clear, because paint repaints the whole image anyway and the clear
		// would cause flicker.
		paint(g);
	}

	public void paint(Graphics g) {
		int i;
		h.setColor(Color.lightGray);
		h.fillRect(0, 0, la, ha);
		h.setColor(Color.black);
		h.drawRect(0, 0, la - 1, ha - 1);

		h.clipRect(20, 40, 701, 300);
		h.setFont(small);
		h.drawString("PM 01-2014", 25, ha - 25);

		// Dark posts at the two fixed ends of the string, x=0 and x=100.
		h.fillRect(60, 100, 10, 80);
		h.fillRect(670, 100, 10, 80);

		Graphics2D g2 = (Graphics2D) h;

		g2.setStroke(epais1);
		droite(0.0, 0.0, 100, 0.0);
		h.setColor(Color.blue);
		g2.setStroke(point);
		// A dashed line marks the pluck point. The two solid segments after it draw the initial
		// triangle.
		droite(100 * e, 0.0, 100 * e, a);
		// points du pincement

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(epais1);
		droite(0.0, 0.0, 100 * e, a);
		droite(100 * e, a, 100.0, 0.0);
		g2.setStroke(epais2);
		h.setColor(Color.red);

		xit = 0.0;
		yit = 0.0;
		xih = 0.0;
		yih = 0.0;

		// 40 steps of 2.5 cover x from 0 to 100. Each segment starts from the end point of the
		// previous one.
		for (int j = 0; j < 40; j++) {
			xft = xit + 2.5;
			yft = calculyf(xft);
			h.setColor(Color.red);
			droite(xit, yit, xft, yft);
			if (numH != 0) {
				h.setColor(vert);
				droite(xit, yih, xft, yfh);
			}

			xit = xft;// retour à l'ancien
			yit = yft;
			yih = yfh;
		}
		// Each frame adds 2 to t, so the fundamental, with period 200, repeats every 100 frames.
		t += 2.0;
		g2.setStroke(normal);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		// les valeurs
		h.setFont(cour);
		h.setColor(Color.black);
		X = 120;
		Y = 220;
		// After rows 7 and 14, Y is pulled back by 15·i, so row 8 is drawn at 115+120=235, the
		// same height as row 1.
		for (i = 1; i < 21; i++) {
			if (i < 10)
				h.drawString("A[ " + i + "] = " + f60.format(Ap[i]), X, Y + 15 * i);
			else
				h.drawString("A[" + i + "] = " + f60.format(Ap[i]), X, Y + 15 * i);
			// colonnes
			if (i == 7 | i == 14) {
				X += 200;
				Y = 220 - 15 * i;
			}

		}
		cadre3D(20, 40, la - 20, ha - 20);

		g.drawImage(ima, 0, 0, this);

		showStatus("P. Martin 01-2014");

	}

	public void mousePressed(MouseEvent evt) {
		Xs = evt.getX();
		Ys = evt.getY();
		// Clearing runner makes run's loop fail its next check, which ends the thread.
		stop(); // ou start() suivant le cas
	}

	public void mouseReleased(MouseEvent evt) {
		Xs = evt.getX();
		Ys = evt.getY();
		start();
	}

	public void mouseExited(MouseEvent evt) { // quand la souris sort
	}

	public void mouseClicked(MouseEvent evt) {
	}

	public void mouseEntered(MouseEvent evt) { // quand la souris arrive
	}

	public void start() {
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}

	public void stop() {
		if (runner != null) {
			runner = null;
		}
	}

	public void run() {
		Thread bidon = Thread.currentThread();
		// The loop runs only while runner still refers to this thread, so a later start makes a
		// fresh thread and this one exits.
		while (runner == bidon) {
			try {
				repaint();
				Thread.sleep(anim);
			} catch (InterruptedException e) {
				stop();
			}
		}
	}

	public void destroy() {
		h.dispose();
		ima.flush();
	}
}

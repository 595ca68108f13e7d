import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CharacterScreen implements Drawable{
	private InfoBox descriptionBox;
	public static Actor currentActor;
	public static GemData[] petList;
	static byte mainState;
	static byte subState;
	static byte tabState;
	static byte menuState;
	static byte dialogState;
	static byte actionState;
	static int selectedPetIndex;
	static byte cursorRow;//光标
	static byte firstVisibleRow;//起始index
	private byte cursorShift;
	public static byte statusFlag=0;
	public static byte detailMode;
	public static byte viewMode;
	public int selectedTab=0;
	public static int refreshCount=0;
	private int screenWidth;
	private int screenHeight;
	private int panelWidth=193;
	private static Sprite borderSprite;
	private Sprite tabCursorSprite;
	private Sprite extraSprite;
	static Sprite petSprite;
	private Image digitsImage;
	Image cursorImage;
	private Image pipImage;
	private Image headerImage;
	private Image statIconsImage;
	private Image costIconImage;
	private Image markerImage;
	private Image frameImage;
	private Image softKeyImage;
	private Image tabLabelsImage;
	private Image numberImage;
	private int headerHeight=0;
	private int footerHeight=0;
	ItemRenderer effect;
	public ListView menuHandler;
	public ListView confirmPanel;
	public ListView equipDescPanel;
	public int itemCount=0;
	int[] bounds;
	public Menu leftWidget;
	static byte visibleRows;
	static String[][] petTable;
	private static String[] petNames;
	static byte[] bannerData;
	static byte[] geneLevels;
	private String[] filterNames;
	public boolean isLoading;
	public boolean isDirty;
	int selectedCategory;
	private int mirrorMode;
	
	// Draws the scrollable list: the current actor first, then each pet with its stats
	private void drawPetList(Graphics g) {
		int listH = footerHeight;
		int y = bounds[1]+bounds[3];
		int length = 1;
		int textX = bounds[0]+8;
		textX += 10;
		if (petList!=null)length = 1+petList.length;
		
		short textH = (short) (DrawUtil.fontHeight * 3);
		// Each row is three font heights tall: name line plus two stat lines. With footerHeight 90
		// and fontHeight 12, rows are 36 px and visibleRows is 2, leaving 18 px of slack.
		visibleRows =(byte) (listH/textH);
		
		short top;
		// center the rows vertically in the leftover space
		if(listH%textH !=0)
			top = (short) (listH%textH/2+y);
		else
			top = (short) y;
		
		int count = visibleRows;
		// Fewer entries than visible rows clamps the loop so it never reads past petList.
		if (length<count) count = length;
		
		// The scroll bar appears only when entries exceed what fits; it gets the total count, the
		// window size and the first visible row.
		if (length>visibleRows)
			DialogUtils.drawScrollBar(g,null,null,bounds[0]+bounds[2]-10,top,textH*visibleRows,length,visibleRows,firstVisibleRow);
		
		for (int i=0;i<count;i++){
			// Row index is absolute (firstVisibleRow+i), so the actor row only appears when the
			// list is scrolled to the top.
			if (i + firstVisibleRow==0){
				DrawUtil.drawBorderedText(g, currentActor.name, bounds[0]+5, top+i*textH, 9502459, 540331, 20);
				
				DrawUtil.drawNumber(g,currentActor.stats[0],screenWidth/2+26, top+i*textH+DrawUtil.fontHeight/2, digitsImage, 6,7,3);
				
				// Images load lazily on first draw; the marker stays optional while the stat icons
				// are used without a null check.
				if (markerImage ==null)markerImage =ImageLoader.load("/pic/D08.gf");
				if (markerImage !=null)
					g.drawImage(markerImage, screenWidth/2 +50, top+i*textH+DrawUtil.fontHeight/2,3);
				
				if (statIconsImage == null) statIconsImage = ImageLoader.load("/pic/D13.gf");
				// The stat icon image is a vertical strip of 10 equal frames; frame 0 goes on the
				// first stat line, frame 1 on the second.
				DrawUtil.drawFrame(g ,statIconsImage, statIconsImage.getWidth(), statIconsImage.getHeight()/10, 0, textX+10, top+6+(DrawUtil.fontHeight)+4+i*textH, 3,0);
				// 60,0 in the digits image is the slash glyph
				g.drawRegion(digitsImage, 06*10, 0, 06, 07, 0, textX+26+2+24+2, top+3+(DrawUtil.fontHeight)+4+i*textH, Graphics.TOP|Graphics.LEFT);
				
				// The actor's pairs are stats 3/10 and 5/11, drawn on either side of the slash
				// glyph; pets use stats 1/2 and 4/5 instead.
				DrawUtil.drawNumber(g,currentActor.stats[3], textX+26+2+24,top+3+(DrawUtil.fontHeight)+4+i*textH, digitsImage, 6,7,24);
				DrawUtil.drawNumber(g,currentActor.stats[10],textX+26+2+24+2+6+2, top+3+(DrawUtil.fontHeight)+4+i*textH, digitsImage, 6,7,20);
				
				DrawUtil.drawFrame(g ,statIconsImage, statIconsImage.getWidth(), statIconsImage.getHeight()/10, 1, textX+10,top+6+(DrawUtil.fontHeight <<1)+i*textH, 3,0);
				g.drawRegion(digitsImage, 06*10, 0, 06, 07, 0, textX+26+2+24+2, top+3+(DrawUtil.fontHeight <<1)+i*textH, Graphics.TOP|Graphics.LEFT);
				
				DrawUtil.drawNumber(g,currentActor.stats[5], textX+26+2+24,top+3+(DrawUtil.fontHeight <<1)+i*textH, digitsImage, 6,7,24);
				DrawUtil.drawNumber(g,currentActor.stats[11],textX+26+2+24+2+6+2, top+3+(DrawUtil.fontHeight <<1)+i*textH, digitsImage, 6,7,20);
			}else {
				// List row 0 is the current actor, so pet rows are offset by one: screen row i
				// shows petList[firstVisibleRow+i-1]. A non-zero firstVisibleRow with a null
				// petList would fail here.
				DrawUtil.drawBorderedText(g, petList[firstVisibleRow+i-1].name, bounds[0]+5, top+i*textH, 9502459, 540331, 20);
				if (statIconsImage == null) statIconsImage = ImageLoader.load("/pic/D13.gf");
				if (markerImage ==null)markerImage =ImageLoader.load("/pic/D08.gf");
				DrawUtil.drawNumber(g,petList[firstVisibleRow+i-1].stats[0],screenWidth/2+26, top+i*textH+DrawUtil.fontHeight/2, digitsImage, 6,7,3);
				if (markerImage !=null)
					g.drawImage(markerImage, screenWidth/2 +50, top+i*textH+DrawUtil.fontHeight/2,3);
				DrawUtil.drawFrame(g ,statIconsImage, statIconsImage.getWidth(), statIconsImage.getHeight()/10, 0, textX+10, top+6+(DrawUtil.fontHeight)+4+i*textH, 3,0);
				g.drawRegion(digitsImage, 06*10, 0, 06, 07, 0, textX+26+2+24+2, top+3+(DrawUtil.fontHeight)+4+i*textH, Graphics.TOP|Graphics.LEFT);
				
				DrawUtil.drawNumber(g,petList[firstVisibleRow+i-1].stats[1], textX+26+2+24,top+3+(DrawUtil.fontHeight)+4+i*textH, digitsImage, 6,7,24);
				DrawUtil.drawNumber(g, petList[firstVisibleRow+i-1].stats[2],textX+26+2+24+2+6+2, top+3+(DrawUtil.fontHeight)+4+i*textH, digitsImage, 6,7,20);
				
				// Pet rows shift their second stat line 4 px lower than the actor row does.
				DrawUtil.drawFrame(g ,statIconsImage, statIconsImage.getWidth(), statIconsImage.getHeight()/10, 1, textX+10,top+6+(DrawUtil.fontHeight <<1)+4+i*textH, 3,0);
				g.drawRegion(digitsImage, 06*10, 0, 06, 07, 0, textX+26+2+24+2, top+3+(DrawUtil.fontHeight <<1)+4+i*textH, Graphics.TOP|Graphics.LEFT);
				
				DrawUtil.drawNumber(g,petList[firstVisibleRow+i-1].stats[4], textX+26+2+24,top+3+(DrawUtil.fontHeight <<1)+4+i*textH, digitsImage, 6,7,24);
				DrawUtil.drawNumber(g,petList[firstVisibleRow+i-1].stats[5],textX+26+2+24+2+6+2, top+3+(DrawUtil.fontHeight <<1)+4+i*textH, digitsImage, 6,7,20);
			}
		}
		if (cursorImage != null)
			g.drawRegion(cursorImage,0,0,15,15,0, bounds[0]+8+cursorShift, top+textH/2+textH*(cursorRow-firstVisibleRow),Graphics.HCENTER|Graphics.VCENTER);
	}
	
	// Draws the main view: the collection tabs, the gene details or the merge progress
	private void drawView(Graphics g) {
		int baseX = bounds[0];
		int baseY =bounds[1]+bounds[3];
		
		int boxW=bounds[2];
		final int barH=DrawUtil.fontHeight+8;
		g.setColor(0x222627);
		
		//edge up and down
		if (viewMode==0){
			g.fillRect(baseX+4,baseY+barH-1,boxW-8, 3);
			g.fillRect(baseX+4,baseY+footerHeight-barH-1,boxW-8, 3);
			
			g.setColor(0xD8E3E5);
			g.fillRect(baseX+4,baseY+DrawUtil.fontHeight+8,boxW-8, 1);
			g.fillRect(baseX+4,baseY+footerHeight-barH,boxW-8, 1);
			
			int found = 0;
			if (equipDescPanel !=null) found = equipDescPanel.size();
			
			if (headerImage != null){
				DrawUtil.drawFrame(g,headerImage,headerImage.getWidth(),headerImage.getHeight()>>1,0,baseX+10,baseY+(barH>>1),Graphics.LEFT | Graphics.VCENTER,0);
				DrawUtil.drawFrame(g,headerImage,headerImage.getWidth(),headerImage.getHeight()>>1,1,baseX+ (boxW>>1),baseY+(barH>>1),
						Graphics.HCENTER | Graphics.VCENTER,0);
				
				DrawUtil.drawNumber(g,found,baseX-6 + 14+ boxW*3/4,baseY+(barH>>1),
						digitsImage,6,7,Graphics.RIGHT|Graphics.VCENTER);
				g.drawRegion(digitsImage,06*10,0,06,07,0,baseX+ 14+boxW*3/4,baseY+(barH>>1),Graphics.LEFT | Graphics.VCENTER);
				// The collection total is fixed at 140 and drawn right after the slash, with the
				// found count right-aligned before it.
				DrawUtil.drawNumber(g,140,baseX+6 +14+boxW*3/4,baseY+(barH>>1),
						digitsImage,6,7,Graphics.LEFT|Graphics.VCENTER);
			}
			else {
				DrawUtil.drawShadowedText(g,"Phát hiện:",baseX+(boxW>>2),baseY+4,
						16771916,8931863,Graphics.HCENTER|Graphics.TOP);
				DrawUtil.drawShadowedText(g," "+found+"/140",baseX+(boxW>>1),baseY+4,
						16646121,7545885,Graphics.HCENTER|Graphics.TOP);
			}
			
			if (softKeyImage != null){
				DrawUtil.drawFrame(g,softKeyImage,softKeyImage.getWidth()/2,softKeyImage.getHeight(),0,
						baseX+4,baseY+footerHeight-barH/2,Graphics.LEFT|Graphics.VCENTER,0);
				DrawUtil.drawFrame(g,softKeyImage,softKeyImage.getWidth()/2,softKeyImage.getHeight(),1,
						baseX-4+boxW,baseY+footerHeight-barH/2,Graphics.RIGHT|Graphics.VCENTER,0);
			}
			
			// tab labels and the cursor on the selected tab
			if (tabLabelsImage != null){
				// Tab labels are frames of one image split into three equal rows, spaced 50 px
				// apart; the text fallback spaces them 48 px.
				for(int i=0;i<3;i++){
					DrawUtil.drawFrame(g, tabLabelsImage, tabLabelsImage.getWidth(),tabLabelsImage.getHeight()/3,
							i,baseX+boxW/4+i*50,baseY+footerHeight-barH/2,Graphics.HCENTER | Graphics.VCENTER,0);
					
				}
				if (tabCursorSprite !=null)
					DialogUtils.drawSprite(g,tabCursorSprite,baseX+boxW/4+selectedTab*50, baseY+footerHeight-barH/2,true,0);
			}
			else {
				for (int i=0;i<3;i++){
					DrawUtil.drawShadowedText(g,filterNames[i],baseX-4+ boxW/4+i*48,baseY+footerHeight-(barH+DrawUtil.fontHeight)/2,
							16771916,8931863,Graphics.HCENTER|Graphics.TOP);
				}
				g.setColor(0x00FF00);
				g.drawRect(baseX+boxW/4-DrawUtil.labelHalfWidth-6 +selectedTab*48,
						baseY+footerHeight-(barH+DrawUtil.fontHeight)/2,(DrawUtil.labelHalfWidth<<1)+4, DrawUtil.fontHeight+2);
			}
			
 			// Content panels start below the header bar, whose height is one font height plus 8.
 			baseY = baseY + barH;
			// Only the panel of the selected tab is painted; a missing list on tab 0 shows a
			// placeholder string instead.
			if (selectedTab==0){
				if (equipDescPanel!=null)
					equipDescPanel.paint(g);
				else {
					g.setColor(0xFFFFFF);
					g.drawString("您还示开启图集",baseX+boxW/2,baseY, 17);
				}
			}
			else if (selectedTab==1){
				if (confirmPanel!=null)
					confirmPanel.paint(g);
			}
			else if (selectedTab==2){
				if (menuHandler!=null)
					menuHandler.paint(g);
			}
		}
		else {
			int ti = boxW;
			drawBanner(g,bounds[0]+bounds[2]*3/4,bounds[1]+bounds[3]+10,bannerData);
			
			// The clip limits the pet sprite to the left half of the panel and the header height;
			// it is reset to full screen right after.
			g.setClip(baseX,baseY,boxW >> 1,headerHeight);
			
			baseY += headerHeight;
			if (petSprite != null)
				DialogUtils.drawSprite(g,petSprite,baseX+(boxW >> 2),baseY,true,0);
			
			g.setClip(0,0,Config.screenSize[0],Config.screenSize[1]);
			DrawUtil.drawBorderedText(g,petNames[selectedPetIndex],baseX+8,baseY,9502459,540331,36);
			
			// gene details
			if (viewMode==1){
				baseX += 8;
				
				// Column 18 of the pet table holds a comma-separated gene id list; only the first
				// id is shown.
				byte[] geneIds = DrawUtil.splitToBytes(petTable[selectedPetIndex][18],",");
				// Gene names load on demand before the index lookup that depends on them.
				if (GameData.geneNames == null) GameData.loadGenes();
				int geneIndex = GameData.geneIndexOf(geneIds[0]);
				DrawUtil.font.stringWidth("Đặc thù gen");
				
				DrawUtil.drawBorderedText(g,"Đặc thù gen",(bounds[0]+ 2+ boxW/2),bounds[1]+bounds[3]+
						headerHeight/4,16706636,9128217,Graphics.TOP|Graphics.LEFT);
				g.setColor(0xFFFFFF);
				g.drawString(GameData.geneNames[geneIndex],bounds[0]+ 2+ boxW/2,bounds[1]+
						bounds[3]+headerHeight/2,Graphics.TOP|Graphics.LEFT);
				
				// The description box is reused across frames and cleared, rather than allocated
				// on every draw.
				if (descriptionBox!=null)
					descriptionBox.clear();
				else
					descriptionBox = new InfoBox();
				
				descriptionBox.setText(GameData.geneDescriptions[geneIndex],boxW-10,null,13695736);
				descriptionBox.setBounds(baseX+4,bounds[1]+ bounds[3]+headerHeight+
						footerHeight-4 - DrawUtil.fontHeight, boxW -10 , DrawUtil.fontHeight, 1);
				
				descriptionBox.draw(g,descriptionBox,1, true,false);
				
				// icon rows with a pip bar for each gene level
				if (geneLevels!=null){
					// Five gene levels are laid out in two columns, each row 16 px below the last:
					// levels 0 and 2, then 1 and 3, then 4 alone.
					baseY = bounds[1]+ bounds[3]+headerHeight + 4;
					if (statIconsImage == null) statIconsImage = ImageLoader.load("/pic/D13.gf");
	
					DrawUtil.drawFrame(g,statIconsImage,statIconsImage.getWidth(),statIconsImage.getHeight()/10,0,
							baseX,baseY,20,0);
					baseY -= 3;
					
					drawHalfTiles(g,pipImage,baseX+30,baseY+8,geneLevels[0],3);
				
					DrawUtil.drawFrame(g,statIconsImage,statIconsImage.getWidth(),statIconsImage.getHeight()/10,3,
							baseX+ti/2,baseY,20,0);
					
					drawHalfTiles(g,pipImage,baseX+30+ti/2,baseY+8,geneLevels[2],3);
					
					baseY += 16;
					DrawUtil.drawFrame(g,statIconsImage,statIconsImage.getWidth(),statIconsImage.getHeight()/10,1,
							baseX,baseY,20,0);
					drawHalfTiles(g,pipImage,baseX+30,baseY+8,geneLevels[1],3);
						
					DrawUtil.drawFrame(g,statIconsImage,statIconsImage.getWidth(),statIconsImage.getHeight()/10,4,
							baseX+ti/2,baseY,20,0);
					drawHalfTiles(g,pipImage,baseX+30+ti/2,baseY+8,geneLevels[3],3);
	
					baseY += 16;
					DrawUtil.drawFrame(g,statIconsImage,statIconsImage.getWidth(),statIconsImage.getHeight()/10,5,
							baseX,baseY,20,0);
					drawHalfTiles(g,pipImage,baseX+30,baseY+8,geneLevels[4],3);
				}
			}
			else if (viewMode == 2){
				if (effect !=null)
					effect.paint(g);
				
				ti = screenWidth*3/4;
				int boxX = (screenWidth>>1)-(ti >>1),boxY = (screenHeight>> 1)-2*DrawUtil.fontHeight;
				int boxWidth = ti, boxHeight = (2*DrawUtil.fontHeight+10);
				
				// merge progress bar, advancing 5% per frame
				if (isDirty && !isLoading&&selectedCategory < 100){
					g.setColor(0x151513);
					g.fillRoundRect(boxX-1, boxY-1,boxWidth+3,boxHeight+3,8,8);
					g.setColor(0xF4F3E1);
					g.drawRoundRect(boxX, boxY,boxWidth,boxHeight,8,8);
					
					g.setColor(0x674650);
					g.fillRect(boxX+2,boxY+2,boxWidth-3, boxHeight-3);
					
					boxX = boxX+2;
					boxWidth = boxWidth - 8;
					// The increment happens before the bar is drawn, so the first visible frame
					// already shows 5%.
					selectedCategory += 5;
					
					g.setColor(0x8D549F);
					g.drawRect(boxX+1,boxY+boxHeight/2,boxWidth-2, 5);
					g.setColor(0xF5C4FF);
					// Fill width scales with the percentage; with an inner width of 100 and 50% it
					// spans 48 px.
					g.fillRect(boxX+2,boxY+1+boxHeight/2,((boxWidth-4)*selectedCategory)/100, 4);
					String cmd = "Đang hợp thành";
					g.setColor(0xFFFFFF);
					g.drawString(cmd,(screenWidth>>1),boxY+ boxHeight,Graphics.HCENTER|Graphics.BOTTOM);
				}
				else if (selectedCategory >= 100){
					isLoading =true;
				}
				// Completion runs one time: a pet is added only when itemCount is positive, then
				// the state drops back to gene view and the counters reset so the bar will not
				// re-fire.
				if (isLoading){
					if (itemCount>0){
						buildSkillPanel();
						mirrorMode = 2;
						GameData.addPet(itemCount,-1);
						// The pet list is fetched again after the add so the list view includes
						// the new pet.
						petList = DialogUtils.fetchPetList();
						
						showMessage("Chúc mừng tăng sủng vật mới",10);
					}
					viewMode=1;
					isLoading =false;
					isDirty=false;
					selectedCategory=0;
				}
			}
		}
	}
	
	// Draws count halves of the image in a row: full pairs first, then a trailing half
	private static void drawHalfTiles(Graphics g,Image img,int sx,int sy,int imgType,int align){
		// imgType counts halves: 5 gives two full images and one trailing half. The first half of
		// the image is the full-pair tile and the second half is the odd tile.
		int logic = imgType/2;
		if (logic>0){
			for (int j=0;j<logic;j++){
				g.drawRegion(img, 0, 0, img.getWidth()/2,img.getHeight(), 0,sx+j*img.getWidth()/2,sy,align);
			}
		}
		if ((imgType % 2) != 0){
			g.drawRegion(img, img.getWidth()/2,0,img.getWidth()/2,img.getHeight(),0,sx+logic*img.getWidth()/2,sy,align);
		}
	}
	
	// Draws the stat panel with either the upgrade cost or the selected pet's description
	private void drawPetPanel(Graphics g){
		int px = bounds[0]+(panelWidth >>1)-2,py=headerHeight/3,sy=bounds[1]+bounds[3]+(py>>1);
		
		// Three stat pairs in display order: 3/10, 5/11, then 1/2.
		int[][] tempInfo = new int[3][2];
		tempInfo[0][0] = currentActor.stats[3];
		tempInfo[0][1] = currentActor.stats[10];
		
		tempInfo[1][0] = currentActor.stats[5];
		tempInfo[1][1] = currentActor.stats[11];
		
		tempInfo[2][0] = currentActor.stats[1];
		tempInfo[2][1] = currentActor.stats[2];
		
		drawStatRows(g,px-10,sy,py,tempInfo);
		
		px = bounds[0] + 4;
		py = bounds[1]+bounds[3] + 4;
		// The frame box height takes away half the frame image height, so frameImage has to be
		// loaded before this panel is drawn.
		paintBox(g,px,py,(panelWidth >>1)-22,headerHeight-frameImage.getHeight()/2-12);
		
		if (detailMode==0){
			py += headerHeight;
			if (leftWidget != null && leftWidget.getItemCount()>0)
			{
				leftWidget.paint(g);
			}
			
			px = px+panelWidth/2;
			py=py+footerHeight;
			py -= 5;
			
			if (costIconImage != null)
			{
				g.drawImage(costIconImage,px,py,Graphics.HCENTER|Graphics.BOTTOM);
				px += costIconImage.getWidth() + 10;
			}
			
			// owned count / required count
			DrawUtil.drawNumber(g,currentActor.ownedPets[leftWidget.getSelectedIndex()].count,px,py,
					digitsImage, 6, 07, Graphics.RIGHT|Graphics.BOTTOM);
			g.drawRegion(digitsImage, 60, 0, 6, 7, 0, px, py, Graphics.LEFT | Graphics.BOTTOM);
			
			int cursor = 0;
			// These item ids show a required count of 0 instead of the pet's limit; id 39 is
			// forced to 0 as well.
			if (!DrawUtil.contains(new short[]{7, 29,30,31,32,35,36,37,38}, leftWidget.getItemId(leftWidget.getSelectedIndex())) )
			{
				cursor = currentActor.ownedPets[leftWidget.getSelectedIndex()].limit;
			}
			
			if (leftWidget.getItemId(leftWidget.getSelectedIndex()) == 39)
				cursor = 0;
			
			DrawUtil.drawNumber(g,cursor,px+6,py,digitsImage, 6, 07, Graphics.LEFT|Graphics.BOTTOM);
		}
		else if (detailMode==1){
			if (descriptionBox!=null)
				descriptionBox.clear();
			else
				descriptionBox = new InfoBox();
			
			// The item id is mapped to a row in PetInfo; icons, names and descriptions share that
			// index.
			int index = GameData.petInfoIndex(leftWidget.getItemId(leftWidget.getSelectedIndex()));
			
			if (PetInfo.icons==null)PetInfo.load();
			
			int baseX = bounds[0] + 6;
			g.drawImage(PetInfo.icons[index],baseX,bounds[1]+bounds[3] + headerHeight + 2,20);
			int iconW = PetInfo.icons[index].getWidth();
			
			baseX += iconW;
			DrawUtil.drawShadowedText(g, PetInfo.names[index],
					baseX,bounds[1]+bounds[3] + headerHeight + 4, 16580583,6036810,20);
			
			if (numberImage == null)
				numberImage =ImageLoader.loadWithOption("/pic/number05.gf",2);
			
			int baseY = bounds[1]+bounds[3] + headerHeight ;
			
			baseX += DrawUtil.font.stringWidth(PetInfo.names[index]);
			DrawUtil.drawBorderedText(g, ""+currentActor.ownedPets[leftWidget.getSelectedIndex()].level,
					baseX+3 , baseY + 4, 16550572,8856870,20);
			DrawUtil.drawBorderedText(g, "  cấp",
					baseX+DrawUtil.font.stringWidth("田"), baseY + 4,16776937,6036812,20);
			//描述
			descriptionBox.setText(PetInfo.descriptions[index],panelWidth -20,null,0xFFFFFF);
			descriptionBox.setBounds(bounds[0]+5,bounds[1]+bounds[3] + headerHeight + DrawUtil.font.getHeight(),
					panelWidth -20,footerHeight - DrawUtil.font.getHeight()-6,
					(footerHeight - DrawUtil.font.getHeight()-6) / DrawUtil.fontHeight);
			
			descriptionBox.draw(g,descriptionBox, 1, true,false);
		}
	}
}

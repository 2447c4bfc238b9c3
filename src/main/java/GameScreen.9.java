import javax.microedition.lcdui.Graphics;

/**
 * Draws a level's decorations and sky bands onto a 240 by 320 pixel screen. Map positions become
 * screen positions by subtracting a camera offset, and anything wholly off screen is skipped.
 */
public class GameScreen extends Scene {
    // ─── Level / map ─────────────────────────────────────────────────────────────
		public static int stage = 0;        // current level index
		static int tileHeight;             // height of one tile in pixels
		static TileMap camera;
		public static PlayerController world;

    // ─── Sprite sets ─────────────────────────────────────────────────────────────
    AnimatedSprite[] mapObjects;
    AnimatedSprite[] bgLayer;
    AnimatedSprite[] fgLayerA;
    AnimatedSprite[] cloudSprites2;
    AnimatedSprite[] fgLayerC;
    
    AnimatedSprite[] blockLayerA;
    AnimatedSprite[] blockLayerB;
    AnimatedSprite[] blockLayerD;
    
    // ─── Single-frame decorations and their positions ───────────────────────────
    Frame[] bushSprites;
    Frame[] rockSprites;
    Frame[] fenceSprites;
    Frame[] cloudSprites;
    Frame[] birdSprites;
				
    Frame[] spikeSprites;
    Frame[] flameSprites;
    Frame[] lampSprites;
    Frame[] torchSprites;
    Frame[] pillarSprites;
    Frame[] statueSprites;
    Frame[] burstAnimFrames;

    Frame[] ropeSprites;
    Frame[] chainSprites;
    Frame[] vineSprites;
    Frame[] reedSprites;
    	short[][] bridgeRows;
        short[][] rockPositions;          
        short[][] fencePositions; 
        short[][] cloudPositions;         
        short[][] birdPositions;          
        short[][] flagRows;
        short[][] gemRows;
        short[][] flamePositions;
        short[][] flamePositionsFlipped;             
        short[][] lampPositions;   
        short[][] bellRows;
        short[][] barrelRows;
        short[][] crystalRows;
        short[][] mirrorRows;
        short[][] bannerPositions;
        short[][] ropePositionsFlipped;                   
        short[][] chainPositions;
        short[][] altarRows; 
        short[][] vinePositions;                   
        short[][] cageRows;
        
      // red, green and blue of each sky band colour
      public short[] hitPoints = new short[4];
      public short[] moveSpeed = new short[4];
      public short[] jumpForce = new short[4];
      short[][] bannerRows;

        // sky bands
		short[][] fallingData;                   
		short[][] cloudData;                    
		short[][] farPositions;                   
		short[][] flowerData;                   

        // positions drawn relative to the tile map offset
        short[][] glyphRows;             
        short[][] runeRows;             
        short[][] hornRows;             
        short[][] hillPositions;                 
        short[][] drumRows;        
        short[][] fountainRows;        
        
          
        short[][] gargoyleRows;                    
        short[][] groundPositionsB;           
        short[][] farGroundPositions;                   
    /**
     * Each position list holds x then y per row, in map pixels. A null list is skipped, but a
     * non-null list needs the named element of its sprite array to be loaded. Lists walked from
     * the end draw their first rows last, so those rows land on top where frames overlap.
     */
    public void drawFrontLayers(Graphics g) {
    	int index;
    	if (barrelRows != null) {
			// barrelRows are drawn with pillarSprites, not with a sprite set of their own.
			for (int i = barrelRows.length - 1; i >= 0; i--) {
				index =barrelRows[i][0]-world.cameraX;
				int offset = barrelRows[i][1]-world.cameraY;
				
				// This culls only horizontally. Frames starting right of the screen or ending left
				// of it are skipped, while any vertical position is drawn.
				if (index > 240)
					continue;
				if (index+ pillarSprites[0].width< 0)
					continue;

				
				pillarSprites[0].draw(g, index , offset, 0);
			}
		}
    	
      	if (flagRows != null) {
			for (int i = flagRows.length - 1; i >= 0; i--) {
				// flagRows and gemRows both use spikeSprites; gemRows draw the mirrored copy.
				index =flagRows[i][0]-world.cameraX;
				int offset = flagRows[i][1]-world.cameraY;
				
				if (index > 240)
					continue;
				if (index+ spikeSprites[0].width< 0)
					continue;

				
				spikeSprites[0].draw(g, index , offset, 0);
			}
		}
      	
      	// mirrored copies are drawn with flag 2, anchored one frame width to the right
      	if (gemRows != null) {
			for (int i = gemRows.length - 1; i >= 0; i--) {
				// Adding the frame width here and subtracting it in the right-edge test keeps the
				// culling on the span from index minus width to index. Example: x 100, cameraX 80
				// and width 16 give index 36, and the frame is skipped only if 20 > 240 or 36 < 0.
				index = gemRows[i][0]-world.cameraX+spikeSprites[0].width;
				int offset = gemRows[i][1]-world.cameraY;
				
				if (index-spikeSprites[0].width > 240)
					continue;
				if (index < 0)
					continue;
				
				spikeSprites[0].draw(g, index, offset, 2);
			}
		}
      	
    	if (flamePositions != null) {
			for (int i = flamePositions.length - 1; i >= 0; i--) {
				index = flamePositions[i][0]-world.cameraX;
				int offset = flamePositions[i][1]-world.cameraY;
				
				
				if (index > 240)
					continue;
				if (index+ flameSprites[0].width< 0)
					continue;

				
				flameSprites[0].draw(g, index , offset, 0);
			}
		}
      	
    	if (flamePositionsFlipped != null) {
			for (int i = flamePositionsFlipped.length - 1; i >= 0; i--) {
				index = flamePositionsFlipped[i][0]-world.cameraX+flameSprites[0].width;
				int offset = flamePositionsFlipped[i][1]-world.cameraY;
				
				if (index-flameSprites[0].width > 240)
					continue;
				if (index < 0)
					continue;
				
				
				flameSprites[0].draw(g, index, offset, 2);
			}
		}
      	

      	
      	if (lampPositions != null) {
			for (int i = lampPositions.length - 1; i >= 0; i--) {
				index =lampPositions[i][0]-world.cameraX;
				int offset = lampPositions[i][1]-world.cameraY;
				
				if (index > 240)
					continue;
				if (index+ lampSprites[0].width< 0)
					continue;
			
				lampSprites[0].draw(g, index , offset, 0);
			}
		}
      	
      	if (bellRows != null) {
			for (int i = bellRows.length - 1; i >= 0; i--) {
				// bellRows draw torchSprites.
				index =bellRows[i][0]-world.cameraX;
				int offset = bellRows[i][1]-world.cameraY;
				
				if (index >240)
					continue;
				if (index+ torchSprites[0].width< 0)
					continue;

				
				torchSprites[0].draw(g, index , offset, 0);
			}
		}
      	
      	
      	if (bannerPositions != null) {
			for (int i = bannerPositions.length - 1; i >= 0; i--) {
				index =bannerPositions[i][0]-world.cameraX;
				int offset = bannerPositions[i][1]-world.cameraY;
				
				if (index > 240)
					continue;
				if (index+ burstAnimFrames[0].width< 0)
					continue;

				
				burstAnimFrames[0].draw(g, index , offset, 0);
			}
		}
      	
      if (crystalRows != null) {
			for (int i = crystalRows.length - 1; i >= 0; i--) {
				// crystalRows and mirrorRows both use statueSprites; mirrorRows draw the mirrored
				// copy.
				index =crystalRows[i][0]-world.cameraX;
				int offset = crystalRows[i][1]-world.cameraY;
				
				if (index > 240 )
					continue;
				if (index+ statueSprites[0].width< 0)
					continue;

				
				statueSprites[0].draw(g, index , offset, 0);
			}
		}
      	
    	if (mirrorRows != null) {
			for (int i = mirrorRows.length - 1; i >= 0; i--) {
				index = mirrorRows[i][0]-world.cameraX+statueSprites[0].width;
				int offset = mirrorRows[i][1]-world.cameraY;
				
				if (index-statueSprites[0].width > 240)
					continue;
				if (index < 0)
					continue;
		
				
				statueSprites[0].draw(g, index, offset, 2);
			}
		}
    	
    	// blockLayerD frames are anchored at their bottom edge. y <= 0 means the frame ends above
    	// the screen, and y minus its height > 320 means it starts below it. Example: y 330 with
    	// height 40 still draws, because its top at 290 is on screen.
    	if (gargoyleRows != null) {
 		for (int i = 0; i < gargoyleRows.length; i++) {
 			
 			int x = gargoyleRows[i][0]-world.cameraX;
 			int y = gargoyleRows[i][1]-world.cameraY; 
      				if (x > 240)
					continue;
                    if (x+ blockLayerD[2].getFrameWidth(0) < 0 || y - blockLayerD[2].getFrameHeight(0) > 320||  y<=0)
					continue;
 			
 			blockLayerD[2].draw(g, x, y, 0);
 		}
    	}

    	if (groundPositionsB != null) {
  		for (int i = 0; i < groundPositionsB.length; i++) {
  			
  			int x = groundPositionsB[i][0]-world.cameraX;
  			int y = groundPositionsB[i][1]-world.cameraY; 
       				if (x > 240)
 					continue;
                     if (x+ blockLayerD[3].getFrameWidth(0) < 0 || y - blockLayerD[3].getFrameHeight(0) > 320||  y<=0)
 					continue;
  			
  			blockLayerD[3].draw(g, x, y, 0);
  		}
    	}

         // Stage 1 never draws this layer. Returning here skips only this layer because it is the
         // last one the method draws; a layer added below this point would also be skipped on
         // stage 1 or when this list is null.
         if (farGroundPositions == null||stage==1) {
   			return;
   		}
      	  
   		for (int i = 0; i < farGroundPositions.length; i++) {
   			
   			// Unlike the lists above, this list is measured against the tile map's offset rather
   			// than world.cameraX and world.cameraY.
   			int x = farGroundPositions[i][0]-camera.getOffsetX();
   			int y = farGroundPositions[i][1]-camera.getOffsetY(); 
   				if (x > 240)
  					continue;
   				if (x+ blockLayerD[1].getFrameWidth(0) < 0 ||y - blockLayerD[1].getFrameHeight(0) > 320||  y<=0)
  					continue;
   			
   			blockLayerD[1].draw(g, x, y, 0);
   		}    	
      }    
      
 
      public void drawForegroundLayers(Graphics g) {
      	int index;
      	if (cloudPositions != null) {
			for (int i = 0; i <cloudPositions.length; i++) {
				index = cloudPositions[i][0]-world.cameraX;
				int offset = cloudPositions[i][1]-world.cameraY;
				
				if (index>240)
					continue;
				if (index+cloudSprites[0].width<0)
					continue;
				
				cloudSprites[0].draw(g, index, offset,0);
			}
		}
      	
      	if (birdPositions != null) {
			for (int i = 0; i <birdPositions.length; i++) {
				index = birdPositions[i][0]-world.cameraX;
				int offset = birdPositions[i][1]-world.cameraY;
				
				if (index>240)
					continue;
				if (index+birdSprites[0].width<0)
					continue;
				
				
				birdSprites[0].draw(g, index, offset,0);

			}
		}
		
		
		if (bridgeRows != null) {
			for (int i = 0; i < bridgeRows.length; i++) {
				index=bridgeRows[i][0]-world.cameraX;
				int offset=bridgeRows[i][1]-world.cameraY;
				
				if (index>240)
					continue;
				if (index+ bushSprites[0].width< 0)
					continue;
			
				bushSprites[0].draw(g, index, offset, 0);
			}
		}

      } 
      
      public void drawSceneryLayers(Graphics g)
      {
    	  
    	  int index;

    	  if (vinePositions != null) {
    		    for (int i = vinePositions.length - 1; i >= 0; i--) {
    		        index = vinePositions[i][0]-world.cameraX;
    		        int offset = vinePositions[i][1]-world.cameraY;
    		        
    		        if (index > 240)
    		            continue;
    		        if (index+ vineSprites[0].width < 0)
    		            continue;
    		        
    		        vineSprites[0].draw(g, index , offset, 0);
    		    }
    		}
    	  
    	  if (cageRows != null) {
    		    // cageRows draw reedSprites.
    		    for (int i = cageRows.length - 1; i >= 0; i--) {
    		        index = cageRows[i][0]-world.cameraX;
    		        int offset = cageRows[i][1]-world.cameraY;
    		        
    		        if (index > 240)
    		            continue;
    		        if (index+ reedSprites[0].width < 0)
    		            continue;
    		        
    		        reedSprites[0].draw(g, index , offset, 0);
    		    }
    		}

    		if (hillPositions != null) {
    		    for (int i = 0; i < hillPositions.length; i++) {
    		        // These lists use the tile map's offset and bottom-anchored frames. An offset
    		        // at or above the screen top is skipped before the frame size is read.
    		        index = hillPositions[i][0] - camera.getOffsetX();
    		        int offset = hillPositions[i][1] - camera.getOffsetY();
    		        
    		        if (index > 240)
    		            continue;
    		        if (offset<=0)
    		            continue;

    		        // blockLayerB must have an element at index 4.
    		        if (index + blockLayerB[4].getFrameWidth(0) < 0||offset - this.blockLayerB[4].getFrameHeight(0)> 320)
    		            continue;
    		        
    		        blockLayerB[4].draw(g, index, offset, 0);
    		    }
    		}
    		
    		
    		if (drumRows != null) {
    		    for (int i = 0; i < drumRows.length; i++) {
    		        index = drumRows[i][0] - camera.getOffsetX();
    		        int offset = drumRows[i][1] - camera.getOffsetY();
    		        
    		        if (index > 240)
    		            continue;
    		        if (offset<=0)
    		            continue;

    		        // The lists below need blockLayerA elements 0, 1, 2, 3 and 7.
    		        if (index + this.blockLayerA[0].getFrameWidth(0) < 0||offset - this.blockLayerA[0].getFrameHeight(0)> 320)
    		            continue;
    		        
    		        blockLayerA[0].draw(g, index, offset, 0);
    		    }
    		}
    		
    		if (fountainRows != null) {
    		    for (int i = 0; i < fountainRows.length; i++) {
    		        index = fountainRows[i][0] - camera.getOffsetX();
    		        int offset = fountainRows[i][1] - camera.getOffsetY();
    		        
    		        if (index > 240)
    		            continue;
    		        if (offset<=0)
    		            continue;

    		        if (index + this.blockLayerA[1].getFrameWidth(0) < 0||offset - this.blockLayerA[1].getFrameHeight(0)> 320)
    		            continue;
    		        
    		        blockLayerA[1].draw(g, index, offset, 0);
    		    }
    		}
    		
    		if (glyphRows != null) {
    		    for (int i = 0; i < glyphRows.length; i++) {
    		        index = glyphRows[i][0] - camera.getOffsetX();
    		        int offset = glyphRows[i][1] - camera.getOffsetY();
    		        
    		        if (index > 240)
    		            continue;
    		        if (offset<=0)
    		            continue;

    		        if (index + this.blockLayerA[2].getFrameWidth(0) < 0||offset - this.blockLayerA[2].getFrameHeight(0)> 320)
    		            continue;
    		        
    		        blockLayerA[2].draw(g, index, offset, 0);
    		    }
    		}
    		
    		if (runeRows != null) {
    		    for (int i = 0; i < runeRows.length; i++) {
    		        index = runeRows[i][0] - camera.getOffsetX();
    		        int offset = runeRows[i][1] - camera.getOffsetY();
    		        
    		        if (index > 240)
    		            continue;
    		        if (offset<=0)
    		            continue;

    		        if (index + this.blockLayerA[3].getFrameWidth(0) < 0||offset - this.blockLayerA[3].getFrameHeight(0)> 320)
    		            continue;
    		        
    		        blockLayerA[3].draw(g, index, offset, 0);
    		    }
    		}
    		
    		if (hornRows != null) {
    		    for (int i = 0; i < hornRows.length; i++) {
    		        index = hornRows[i][0] - camera.getOffsetX();
    		        int offset = hornRows[i][1] - camera.getOffsetY();
    		        
    		        if (index > 240)
    		            continue;
    		        if (offset<=0)
    		            continue;

    		        if (index + this.blockLayerA[7].getFrameWidth(0) < 0||offset - this.blockLayerA[7].getFrameHeight(0)> 320)
    		            continue;
    		        
    		        blockLayerA[7].draw(g, index, offset, 0);
    		    }
    		}
    		
    		if (bannerRows != null) {
    		    for (int i = bannerRows.length - 1; i >= 0; i--) {
    		        // bannerRows draw ropeSprites and are separate from bannerPositions, which
    		        // draw burstAnimFrames.
    		        index = bannerRows[i][0]-world.cameraX;
    		        int offset = bannerRows[i][1]-world.cameraY;
    		        
    		        if (index > 240)
    		            continue;
    		        if (index+ ropeSprites[0].width < 0)
    		            continue;
    		        
    		        ropeSprites[0].draw(g, index , offset, 0);
    		    }
    		}
    		
    	      	if (ropePositionsFlipped != null) {
    			for (int i = ropePositionsFlipped.length - 1; i >= 0; i--) {
    				index = ropePositionsFlipped[i][0]-world.cameraX+ropeSprites[0].width;
    				int offset = ropePositionsFlipped[i][1]-world.cameraY;
    				
    				if (index-ropeSprites[0].width > 240)
    					continue;
    				if (index < 0)
    					continue;
    				
    				
    				ropeSprites[0].draw(g, index,  offset,2);
    			}
    		}
    	          
    	      	if (chainPositions != null) {
    			for (int i = chainPositions.length - 1; i >= 0; i--) {
    				index = chainPositions[i][0]-world.cameraX;
    				int offset = chainPositions[i][1]-world.cameraY;
    				
    				if (index >240)
    					continue;
    				if (index + chainSprites[0].width< 0)
    					continue;
    				
    				chainSprites[0].draw(g, index, offset, 0);
    			}
     			}
    	      	
    	    	if (altarRows != null) {
    			for (int i = altarRows.length - 1; i >= 0; i--) {
    				// altarRows draw chainSprites mirrored, paired with chainPositions.
    				index = altarRows[i][0]-world.cameraX+chainSprites[0].width;
    				int offset = altarRows[i][1]-world.cameraY;
    				
    				if (index-chainSprites[0].width > 240)
    					continue;
    				if (index < 0)
    					continue;

    				
    				chainSprites[0].draw(g, index,  offset, 2);
    			}
    		}
    	    	
 				if (rockPositions != null) {
			for (int i = 0; i < rockPositions.length; i++) {
				index = rockPositions[i][0]-world.cameraX;
				int offset = rockPositions[i][1]-world.cameraY;
				
				if (index >240)
					continue;
				if (index+rockSprites[0].width< 0)
					continue;
				
				rockSprites[0].draw(g, index, offset,0);
			}
		}
		
		
		if (fencePositions != null) {
			for (int i = 0; i < fencePositions.length; i++) {
				index = fencePositions[i][0]-world.cameraX;
				int offset = fencePositions[i][1]-world.cameraY;
				
				if (index >240)
					continue;
				if (index+fenceSprites[0].width< 0)
					continue;
				
				fenceSprites[0].draw(g, index, offset,0);

			}
		}

      }    
      
      
      public void drawSkyGradient(Graphics g)
      {
          // Both values start from the same camera y. Flower bands are measured against skyTop and
          // the other bands against rawBG.
          int rawBG = world.cameraY, skyTop = world.cameraY;

		// fill the whole screen with the top band colour while in the upper half of the map
		if(stage == 4)
		  if(world.cameraY+320<(camera.getMapHeight()*tileHeight)/2)
		  {
		g.setColor(hitPoints[3], moveSpeed[3], jumpForce[3]);	
	    g.fillRect(0, 0, 240, 320);
	    
		  }


    	// This first flower pass only fills the area above each visible flower band. The bands
    	// themselves are painted in the last pass, after the other bands, so colour 3 ends up on
    	// top wherever bands overlap.
    	if(flowerData != null)
		{

             for(int i = 0; i < flowerData.length; ++i)
             {
                 short layer = flowerData[i][0];
                 int scrollX = world.cameraX / 4;
                 int bandBottom = flowerData[i][1] - skyTop;
                 int bandWidth = fgLayerC[0].getFrameWidth(0);
                 int bandHeight = fgLayerC[0].getFrameHeight(0);
                 // bandBottom is the band's bottom edge on screen. The band is visible when that
                 // edge is below the screen top and its top edge, bandBottom minus the frame
                 // height, is not below 320. Example: row y 500, cameraY 300 and height 64 give
                 // bandBottom 200 and a band from 136 to 200.
                 if(bandBottom > 0 && bandBottom - bandHeight <= 320)
                 {
                	 // fill everything above the top band with its colour
                	 g.setColor(hitPoints[3], moveSpeed[3], jumpForce[3]);	
                    // When the band's top is at or above the screen top, there is nothing above it
                    // to fill.
                    if(bandBottom - bandHeight > 0)
                    g.fillRect(0, 0, 240,bandBottom - bandHeight);
                 }
             }
            
             
        }

        // Bands paint in this order, each over the previous one: fallingData with colour 0,
        // farPositions with 2, cloudData with 1, then flowerData with 3. Band heights come from
        // the first frame of bgLayer, fgLayerA, cloudSprites2 and fgLayerC respectively.
        if(fallingData != null)
   		{
                  for(int i = 0; i < fallingData.length; ++i)
                  {
                     short layer = fallingData[i][0];
                     int scrollX = world.cameraX;
                     int bandBottom = fallingData[i][1] - rawBG;
                     int bandWidth = bgLayer[0].getFrameWidth(0);
                     int bandHeight = bgLayer[0].getFrameHeight(0);
                     if(bandBottom > 0 && bandBottom - bandHeight <= 320)
                     { 
                        g.setColor(hitPoints[0], moveSpeed[0], jumpForce[0]);	
                       g.fillRect(0, bandBottom - bandHeight , 240 , bandHeight);
                     }
                  }
          }
          
          if(farPositions != null)
   		{
                  for(int i = 0; i < farPositions.length; ++i)
                  {
                     short layer = farPositions[i][0];
                     int scrollX = world.cameraX/2;
                     int bandBottom = farPositions[i][1] - rawBG;
                     int bandWidth = fgLayerA[0].getFrameWidth(0);
                     int bandHeight = fgLayerA[0].getFrameHeight(0);
                     if(bandBottom > 0 && bandBottom - bandHeight <= 320)
                     { 
                        g.setColor(hitPoints[2], moveSpeed[2], jumpForce[2]);	
                       

                      g.fillRect(0, bandBottom - bandHeight , 240 , bandHeight);                     }
                  }
          }
          if(cloudData != null)
          {
               for(int i = 0; i < this.cloudData.length; ++i)
               {
                  short layer = this.cloudData[i][0];
                  int scrollX = world.cameraX / 3;
                  int bandBottom = this.cloudData[i][1] - rawBG;
                  int bandWidth = this.cloudSprites2[0].getFrameWidth(0);
                  int bandHeight = this.cloudSprites2[0].getFrameHeight(0);
                  if(bandBottom > 0 && bandBottom - bandHeight <= 320)
                  {
                
                      g.setColor(hitPoints[1], moveSpeed[1], jumpForce[1]);
                      
                      g.fillRect(0, bandBottom - bandHeight , 240 , bandHeight);
                  }
               }
          }   

      	if(flowerData != null)
	{

            for(int i = 0; i < flowerData.length; ++i)
            {
                short layer = flowerData[i][0];
                int scrollX = world.cameraX / 4;
                int bandBottom = flowerData[i][1] - skyTop;
                int bandWidth = fgLayerC[0].getFrameWidth(0);
                int bandHeight = fgLayerC[0].getFrameHeight(0);
                if(bandBottom > 0 && bandBottom - bandHeight <= 320)
                {
               	 g.setColor(hitPoints[3], moveSpeed[3], jumpForce[3]);	
                   g.fillRect(0, bandBottom - bandHeight , 240 , bandHeight);
                }
            }
      }
   }
      
      
      
      public void drawOverlay(Graphics g)
      {
  		      if(mapObjects != null)
  		      {
  		    	  for (int i = 0; i < mapObjects.length; i++) {
  		    		  int x = 60;
  		    		  int y = 80;
  		    		  mapObjects[0].draw(g, 60, 80, 0);
  		    	  }
  		      }
      }
     
}
